// Stand-in for Sentry's scope-persisting observer: only the members this app calls; does nothing.
package io.sentry.cache;

import io.sentry.SentryLevel;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Request;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

/**
 * Every method is empty, so nothing is persisted, unlike Sentry's observer, which writes scope
 * values to disk.
 */
public class PersistingScopeObserver {
    public static void b(PersistingScopeObserver observer, Runnable task) {
    }

    public static void d(PersistingScopeObserver observer, SentryId id) {
    }

    public static void f(PersistingScopeObserver observer, String value) {
    }

    public static void g(PersistingScopeObserver observer, Request request) {
    }

    public static void h(PersistingScopeObserver observer, User user) {
    }

    public static void i(PersistingScopeObserver observer, Contexts contexts) {
    }

    public static void k(PersistingScopeObserver observer, SentryLevel level) {
    }
}
