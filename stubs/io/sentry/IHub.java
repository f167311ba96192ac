// Stand-in for Sentry's hub type: only named by this app's casts; does nothing.
package io.sentry;

public interface IHub {
}
