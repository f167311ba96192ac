// Stand-in for Sentry's options class: only named by this app's casts; holds nothing.
package io.sentry;

public class SentryOptions {
}
