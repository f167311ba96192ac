/*
 * Holds a single static arithmetic helper and cannot be instantiated.
 */
package support;

public final class Interpolator {
    private Interpolator() {
    }

    /**
     * (a - b) * t + c; with c = b this is the linear step from b towards a.
     */
    public static float lerp(float a, float b, float t, float c) {
        // For example, a = 10, b = 2, t = 0.25, c = 2 gives 8 × 0.25 + 2 = 4.
        return (a - b) * t + c;
    }
}
