/*
 * Builds a named set of WhiteDetectorConfig schemes from one default, each changing only the two
 * colour bounds and param2. The static block fills the fixed schemeEntries map and then copies it
 * into the mutable schemes map, which addScheme extends or overwrites at run time.
 */
package app.detector;

import kotlin.jvm.internal.Intrinsics;
import org.opencv.core.Scalar;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public abstract class DetectorSchemes {
    /**
     * Positional arguments give bounds (0, 0, 240) to (180, 40, 255), dp 1.0, minDist 20.0, param1
     * 100.0, param2 15.0 and radius 10 to 35; every scheme inherits dp, minDist, param1 and the
     * radius range from here.
     */
    public static final WhiteDetectorConfig DEFAULT = new WhiteDetectorConfig(
        new Scalar(0.0, 0.0, 240.0),
        new Scalar(180.0, 40.0, 255.0),
        1.0,
        20.0,
        100.0,
        15.0,
        10,
        35
    );
    public static final Map<String, WhiteDetectorConfig> schemeEntries;
    public static final LinkedHashMap schemes;

    static{
        final WhiteDetectorConfig cfg1=WhiteDetectorConfig.withRange(
                DEFAULT,
                new Scalar(0.0,0.0,232.0),
                new Scalar(180.0,15.0,255.0),
                15.0);
        final Pair entry1=new Pair("零一",cfg1);
        // Example: this second scheme keeps dp 1.0, minDist 20.0, param1 100.0 and radius 10 to 35
        // from DEFAULT, but takes bounds (0, 40, 159) to (180, 125, 233) and param2 20.0, the only
        // param2 here other than 15.0.
        final WhiteDetectorConfig cfg2=WhiteDetectorConfig.withRange(DEFAULT,
                new Scalar(0.0,40.0,159.0),
                new Scalar(180.0,125.0,233.0),
                20.0);
        final Pair entry2=new Pair("零六",cfg2);
        final WhiteDetectorConfig cfg3=WhiteDetectorConfig.withRange(
                DEFAULT,
                new Scalar(0.0,0.0,200.0),
                new Scalar(180.0,10.0,255.0),
                15.0);
        final Pair entry3=new Pair("零二",cfg3);
        final WhiteDetectorConfig cfg4=WhiteDetectorConfig.withRange(
                DEFAULT,
                new Scalar(0.0,0.0,227.0),
                new Scalar(180.0,0.0,255.0),
                15.0);
        final Pair entry4=new Pair("零三",cfg4);
        final WhiteDetectorConfig cfg5=WhiteDetectorConfig.withRange(DEFAULT,
                new Scalar(0.0,0.0,170.0),
                new Scalar(180.0,10.0,255.0),
                15.0);
        final Pair entry5=new Pair("零四",cfg5);
        final WhiteDetectorConfig cfg6=WhiteDetectorConfig.withRange(DEFAULT,
                new Scalar(0.0,0.0,255.0),
                new Scalar(180.0,0.0,255.0),
                15.0);
        final Pair entry6=new Pair("零五",cfg6);
        final WhiteDetectorConfig cfg7=WhiteDetectorConfig.withRange(DEFAULT,
                new Scalar(0.0,0.0,241.0),
                new Scalar(180.0,36.0,255.0),
                15.0);
        final Pair entry7=new Pair("零七",cfg7);
        // The last scheme matches DEFAULT field for field, with the same bounds and param2 15.0.
        final WhiteDetectorConfig cfg8=WhiteDetectorConfig.withRange(
                DEFAULT,
                new Scalar(0.0,0.0,240.0),
                new Scalar(180.0,40.0,255.0),
                15.0);
        schemeEntries=MapsKt.mapOf(entry1,entry2,entry3,entry4,entry5,entry6,entry7,new Pair("零八",cfg8));
        // The cast assumes MapsKt.mapOf returns a Map. Copying keeps schemeEntries unaffected by
        // later addScheme calls.
        schemes = new LinkedHashMap((Map) schemeEntries);
    }

    // Adds or replaces a scheme whose white range is (0, 0, minValue) to (180, maxSaturation, 255).
    public static void addScheme(final String scheme, int minValue, int maxSaturation, int param2) {
        // Rejects a null name before anything is stored.
        Intrinsics.checkNotNull(scheme, "scheme");
        // The ints widen to doubles: minValue 200, maxSaturation 30 and param2 18 give bounds (0,
        // 0, 200) to (180, 30, 255) and param2 18.0. A name that is already present has its stored
        // config replaced.
        schemes.put(scheme, WhiteDetectorConfig.withRange(DEFAULT,
                new Scalar(0.0, 0.0, minValue),
                new Scalar(180.0, maxSaturation, 255.0),
                param2));
    }
}
