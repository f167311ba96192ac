package app.detector;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Holds eight fixed detector configs keyed by name.
 */
public abstract class PresetTable {
    /**
     * Typed as Object. Callers must cast it to whatever MapsKt.mapOf returns.
     */
    public static final Object PRESETS;
    static{
        final DetectorConfig cfg1=new DetectorConfig(18,60,20.0,80.0,30.0);
        final Pair entry1=new Pair("零一",cfg1);
        final DetectorConfig cfg2=new DetectorConfig(18,40,20.0,80.0,30.0);
        final Pair entry2=new Pair("零六",cfg2);
        final DetectorConfig cfg3=new DetectorConfig(10,40,25.0,120.0,30.0);
        final Pair entry3=new Pair("零二",cfg3);
        final DetectorConfig cfg4=new DetectorConfig(10,30,20.0,120.0,20.0);
        final Pair entry4=new Pair("零三",cfg4);
        final DetectorConfig cfg5=new DetectorConfig(10,35,50.0,100.0,30.0);
        final Pair entry5=new Pair("零四",cfg5);
        final DetectorConfig cfg6=new DetectorConfig(10,30,50.0,100.0,15.0);
        final Pair entry6=new Pair("零五",cfg6);
        final DetectorConfig cfg7=new DetectorConfig(18,40,20.0,80.0,15.0);
        final Pair entry7=new Pair("零七",cfg7);
        final DetectorConfig cfg8=new DetectorConfig(18,30,20.0,80.0,30.0);
        // Entries are passed in declaration order, not name order. Any ordering of the result
        // depends on MapsKt.mapOf.
        PRESETS=MapsKt.mapOf(entry1,entry2,entry3,entry4,entry5,entry6,entry7,new Pair("零八",cfg8));
    }
}
