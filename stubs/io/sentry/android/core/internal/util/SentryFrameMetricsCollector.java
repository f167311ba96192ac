// Stand-in for Sentry Android's frame metrics collector: only the member this app calls; does nothing.
package io.sentry.android.core.internal.util;

import io.sentry.ILogger;

public class SentryFrameMetricsCollector {
    public static void a(SentryFrameMetricsCollector collector, ILogger logger) {
    }
}
