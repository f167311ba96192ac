// Stand-in for Sentry's protocol SentryId type: only named by this app's casts; holds nothing.
package io.sentry.protocol;

public class SentryId {
}
