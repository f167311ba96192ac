// Stand-in for Sentry's event level enum: the app only passes values through; plain level names.
package io.sentry;

public enum SentryLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
