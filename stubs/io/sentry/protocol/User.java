// Stand-in for Sentry's protocol User type: only named by this app's casts; holds nothing.
package io.sentry.protocol;

public class User {
}
