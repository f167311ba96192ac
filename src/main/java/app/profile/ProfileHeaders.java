/*
 * Holds constant byte headers, one for each API level.
 */
package app.profile;

/**
 * ART profile version headers by API level.
 */
public final class ProfileHeaders {
    /**
     * Each header is four bytes long. The arrays are public and mutable, so callers share these
     * instances.
     */
    public static final byte[] FOR_API_31 = {'0', '1', '5', '\0'};
    public static final byte[] FOR_API_28 = {'0', '1', '0', '\0'};
    public static final byte[] FOR_API_27 = {'0', '0', '9', '\0'};
    public static final byte[] FOR_API_26 = {'0', '0', '5', '\0'};
    public static final byte[] FOR_API_24 = {'0', '0', '1', '\0'};

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private ProfileHeaders() {
    }
}
