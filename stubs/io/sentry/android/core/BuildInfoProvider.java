// Stand-in for Sentry Android's build info holder: only named by this app's casts; holds nothing.
package io.sentry.android.core;

public class BuildInfoProvider {
}
