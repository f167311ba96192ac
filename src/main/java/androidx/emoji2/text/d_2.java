/*
 * Maps a token to the value stored under activation_token. The class cannot be instantiated.
 */
package androidx.emoji2.text;

/**
 * The local store for the activation token.
 */
public final class d_2 {
    private d_2() {
    }

    /**
     * The value to store as activation_token: the token itself, or null when there is none to store.
     */
    public static String m(String token) {
        // Returns the input unchanged, so a null token stays null.
        return token;
    }
}
