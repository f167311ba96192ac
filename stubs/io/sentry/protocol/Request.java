// Stand-in for Sentry's protocol Request type: only named by this app's casts; holds nothing.
package io.sentry.protocol;

public class Request {
}
