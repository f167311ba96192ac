package collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Ordered maps built from pairs, as Kotlin's mapOf builds them.
 */
public final class MapFactory {
    private MapFactory() {
    }

    public static Map of(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map mapOfPairs(Pair[] pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
