// Stand-in for Sentry Android's envelope file observer: only the member this app calls; does nothing.
package io.sentry.android.core;

import io.sentry.IHub;
import io.sentry.SentryOptions;

/**
 * Watches nothing, unlike Sentry's integration, which observes the outbox directory for envelope
 * files.
 */
public class EnvelopeFileObserverIntegration {
    public static void a(EnvelopeFileObserverIntegration integration, IHub hub, SentryOptions options, String path) {
    }
}
