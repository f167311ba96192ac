package app.profile;

/**
 * One block of a loaded profile.
 */
public final class ProfileBlock {
}
