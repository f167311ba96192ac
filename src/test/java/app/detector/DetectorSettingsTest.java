package app.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Scalar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DetectorSchemes.addScheme, DetectorConfig and WhiteDetectorConfig. */
@RunWith(RobolectricTestRunner.class)
public class DetectorSettingsTest {
    static final List<String> NAMES = List.of("零一", "零六", "零二", "零三", "零四", "零五", "零七", "零八");

    @After
    public void restoreSchemes() {
        DetectorSchemes.schemes.clear();
        DetectorSchemes.schemes.putAll(DetectorSchemes.schemeEntries);
    }

    static WhiteDetectorConfig white(int minValue, int maxSaturation, double param2) {
        return new WhiteDetectorConfig(new Scalar(0, 0, minValue), new Scalar(180, maxSaturation, 255),
                1.0, 20.0, 100.0, param2, 10, 35);
    }

    @Test
    public void addSchemeReplacesInPlaceOrAppends() {
        DetectorSchemes.addScheme("零二", 150, 60, 12);
        DetectorSchemes.addScheme("自定义", 210, 5, 18);

        List<String> names = new ArrayList<>(NAMES);
        names.add("自定义");
        assertEquals(names, new ArrayList<>(DetectorSchemes.schemes.keySet()));
        assertEquals(white(150, 60, 12), DetectorSchemes.schemes.get("零二"));
        assertEquals(white(210, 5, 18), DetectorSchemes.schemes.get("自定义"));

        assertEquals(NAMES, new ArrayList<>(DetectorSchemes.schemeEntries.keySet()));
        assertEquals(white(200, 10, 15), DetectorSchemes.schemeEntries.get("零二"));
    }

    @Test
    public void detectorConfigEqualityAndText() {
        DetectorConfig config = new DetectorConfig(18, 60, 20.0, 80.0, 30.0);
        DetectorConfig same = new DetectorConfig(18, 60, 20.0, 80.0, 30.0);
        assertEquals(config, same);
        assertEquals(config.hashCode(), same.hashCode());
        assertNotEquals(config, new DetectorConfig(19, 60, 20.0, 80.0, 30.0));
        assertNotEquals(config, new DetectorConfig(18, 61, 20.0, 80.0, 30.0));
        assertNotEquals(config, new DetectorConfig(18, 60, 21.0, 80.0, 30.0));
        assertNotEquals(config, new DetectorConfig(18, 60, 20.0, 81.0, 30.0));
        assertNotEquals(config, new DetectorConfig(18, 60, 20.0, 80.0, 31.0));
        assertNotEquals(config, "DetectorConfig");
        // boxed comparison: NaN equals NaN, 0.0 differs from -0.0
        assertEquals(new DetectorConfig(1, 2, Double.NaN, 0, 0), new DetectorConfig(1, 2, Double.NaN, 0, 0));
        assertNotEquals(new DetectorConfig(1, 2, 0.0, 0, 0), new DetectorConfig(1, 2, -0.0, 0, 0));
        assertEquals("DetectorConfig(cannyThreshold1=50.0, cannyThreshold2=255.0, dp=1.0, minDist=20.0, param1=80.0, "
                + "param2=30.0, minRadius=18, maxRadius=60)", config.toString());
    }

    @Test
    public void whiteDetectorConfigEqualityAndText() {
        WhiteDetectorConfig config = white(232, 15, 15);
        assertEquals(config, DetectorSchemes.schemeEntries.get("零一"));
        assertEquals(config.hashCode(), white(232, 15, 15).hashCode());
        assertNotEquals(config, white(231, 15, 15));
        assertNotEquals(config, white(232, 16, 15));
        assertNotEquals(config, white(232, 15, 16));
        assertNotEquals(config, new WhiteDetectorConfig(config.lowerWhite, config.upperWhite, 2.0, 20.0, 100.0, 15, 10, 35));
        assertNotEquals(config, new WhiteDetectorConfig(config.lowerWhite, config.upperWhite, 1.0, 20.0, 100.0, 15, 10, 36));

        WhiteDetectorConfig copy = WhiteDetectorConfig.withRange(config, new Scalar(1, 2, 3), new Scalar(4, 5, 6), 9);
        assertEquals("DetectorConfig(lowerWhite=[1.0, 2.0, 3.0, 0.0], upperWhite=[4.0, 5.0, 6.0, 0.0], dp=1.0, "
                + "minDist=20.0, param1=100.0, param2=9.0, minRadius=10, maxRadius=35)", copy.toString());
    }
}
