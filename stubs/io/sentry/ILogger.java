// Stand-in for Sentry's logger type: only named by this app's casts; does nothing.
package io.sentry;

public interface ILogger {
}
