/*
 * Maps a scheme name to the divisor for the expected ball radius.
 */
package app.ball;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-scheme divisor of the detect region's longer side that gives the expected ball radius.
 * A scheme without an entry uses 64.
 */
public abstract class SchemeScales {
    /**
     * For example, a longer side of 1280 with no entry uses 64, which gives a radius of 20.
     */
    public static final Map<String, Float> scales = new HashMap<>();
}
