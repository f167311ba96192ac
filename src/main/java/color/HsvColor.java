package color;

import org.opencv.core.Scalar;

/**
 * An OpenCV Scalar whose components are also readable as values.
 */
public final class HsvColor extends Scalar {
    public final double[] values = val;

    public HsvColor(double h, double s, double v) {
        super(h, s, v);
    }
}
