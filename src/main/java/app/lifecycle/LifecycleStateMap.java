/*
 * Lookup table from each k_2 constant's ordinal to a small case number, used by switch statements.
 * ON_CREATE maps to 1, ON_RESUME to 2, ON_STOP to 3 and ON_DESTROY to 4, and every other constant
 * stays 0. Each entry is guarded by a NoSuchFieldError catch, so a missing constant leaves its
 * slot at 0 instead of failing class initialisation.
 */
package app.lifecycle;

import androidx.lifecycle.k_2;

public abstract class LifecycleStateMap {
    public static final int[] $SwitchMap$androidx$lifecycle$k_2;

    static {
        int[] is = new int[k_2.values().length];
        try {
            is[k_2.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[k_2.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[k_2.ON_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[k_2.ON_DESTROY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$k_2 = is;
    }
}
