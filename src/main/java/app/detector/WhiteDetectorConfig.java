/*
 * Holds the colour bounds and detector parameters of one scheme as an immutable value. withRange
 * derives a variant from a base config, and equals, hashCode and toString cover all eight fields
 * in constructor order.
 */
package app.detector;

import kotlin.jvm.internal.Intrinsics;
import org.opencv.core.Scalar;

public final class WhiteDetectorConfig {
    public final Scalar lowerWhite;
    public final Scalar upperWhite;
    public final int maxRadius;
    public final int minRadius;
    public final double minDist;
    public final double dp;
    public final double param1;
    public final double param2;

    /**
     * Argument order differs from field order: dp comes before minDist, and minRadius before
     * maxRadius, so swapped positional values still compile. The Scalar references are stored as
     * given, not copied.
     */
    public WhiteDetectorConfig(final Scalar lowerWhite, final Scalar upperWhite, final double dp,
                               final double minDist, final double param1,
                               final double param2, final int minRadius, final int maxRadius) {
        this.lowerWhite = lowerWhite;
        this.upperWhite = upperWhite;
        this.dp = dp;
        this.minDist = minDist;
        this.param1 = param1;
        this.param2 = param2;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /**
     * Copies dp, minDist, param1 and both radii from base and takes the two bounds and param2 from
     * the arguments; base itself is left unchanged.
     */
    public static WhiteDetectorConfig withRange(final WhiteDetectorConfig base, final Scalar lowerWhite,
                                                final Scalar upperWhite, final double param2) {
        return new WhiteDetectorConfig(lowerWhite, upperWhite, base.dp, base.minDist, base.param1,
            param2, base.minRadius, base.maxRadius);
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhiteDetectorConfig)) {
            return false;
        }
        final WhiteDetectorConfig that = (WhiteDetectorConfig) other;
        // Colors go through Intrinsics.areEqual. Numeric fields use boxed equals, so NaN matches NaN
        // and 0.0 differs from -0.0.
        if (!Intrinsics.areEqual(this.lowerWhite, that.lowerWhite)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.upperWhite, that.upperWhite)) {
            return false;
        }
        // Example: param2 values of 15.0 and 20.0 differ, so two schemes that share both bounds
        // but not param2 are unequal.
        if (!Double.valueOf(this.dp).equals(that.dp)) {
            return false;
        }
        if (!Double.valueOf(this.minDist).equals(that.minDist)) {
            return false;
        }
        if (!Double.valueOf(this.param1).equals(that.param1)) {
            return false;
        }
        if (!Double.valueOf(this.param2).equals(that.param2)) {
            return false;
        }
        if (!Integer.valueOf(this.minRadius).equals(that.minRadius)) {
            return false;
        } else return Integer.valueOf(this.maxRadius).equals(that.maxRadius);
    }

    @Override
    public final int hashCode() {
        // Hashing calls hashCode on both bounds directly, so it needs them non-null, whereas
        // equals accepts nulls through Intrinsics.areEqual.
        return (((((((((((this.lowerWhite.hashCode() * 31)
                + this.upperWhite.hashCode()) * 31)
                + Double.valueOf(this.dp).hashCode()) * 31)
                + Double.valueOf(this.minDist).hashCode()) * 31)
                + Double.valueOf(this.param1).hashCode()) * 31)
                + Double.valueOf(this.param2).hashCode()) * 31
                + Integer.valueOf(this.minRadius).hashCode()) * 31
                + Integer.valueOf(this.maxRadius).hashCode();
    }

    @Override
    public final String toString() {
        // The label reads DetectorConfig; the lowerWhite and upperWhite entries set this output
        // apart from DetectorConfig.toString.
        return "DetectorConfig(lowerWhite=" + this.lowerWhite + ", upperWhite=" + this.upperWhite + ", dp="
                + this.dp + ", minDist=" + this.minDist + ", param1=" + this.param1 + ", param2="
                + this.param2 + ", minRadius=" + this.minRadius + ", maxRadius=" + this.maxRadius + ')';
    }
}
