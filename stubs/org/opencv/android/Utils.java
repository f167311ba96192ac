// Stand-in for OpenCV's Android helper (no served package has it): only bitmapToMat, done in Java.
package org.opencv.android;

import android.graphics.Bitmap;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** Fills mat as an 8-bit RGBA Mat (rows = height, cols = width) from the bitmap's pixels. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels gives unpremultiplied colours for any config, whereas OpenCV copies
        // premultiplied RGBA and accepts only ARGB_8888 or RGB_565.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[4 * i] = (byte) (p >> 16);
            bytes[4 * i + 1] = (byte) (p >> 8);
            bytes[4 * i + 2] = (byte) p;
            bytes[4 * i + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }
}
