// Stand-in for androidx.profileinstaller's startup initializer: only named by this app; does nothing.
package androidx.profileinstaller;

/**
 * Unlike the library's class, this is no androidx.startup Initializer, so nothing runs at startup.
 */
public class ProfileInstallerInitializer {
    public ProfileInstallerInitializer() {
    }
}
