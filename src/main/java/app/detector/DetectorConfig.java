/*
 * Holds one immutable set of detector parameters: a minimum distance, two tuning values and a
 * radius range. The three fixed values appear only in hashCode and toString and are never stored
 * as fields, so equals compares just the five stored values.
 */
package app.detector;

// cannyThreshold1, cannyThreshold2 and dp are fixed at 50.0, 255.0 and 1.0.
public final class DetectorConfig {
    public final double
    minDist,
    param1,
    param2;
    public final int
    minRadius,
    maxRadius;

    /**
     * Stores the values as given, with no range check, so minRadius may exceed maxRadius.
     */
    public DetectorConfig(final int minRadius, final int maxRadius, final double minDist, final double param1, final double param2){
        this.minDist=minDist;
        this.param1=param1;
        this.param2=param2;
        this.minRadius=minRadius;
        this.maxRadius=maxRadius;
    }

    @Override
    public final boolean equals(final Object other){
        if (this==other){
            return true;
        }else if (!(other instanceof DetectorConfig)){
            return false;
        }
        final DetectorConfig that=(DetectorConfig)other;
        // Boxed equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
        if (!Double.valueOf(this.minDist).equals(that.minDist)){
            return false;
        }else if (!Double.valueOf(this.param1).equals(that.param1)){
            return false;
        }else if (!Double.valueOf(this.param2).equals(that.param2)){
            return false;
        }else if (!Integer.valueOf(this.minRadius).equals(that.minRadius)){
            return false;
        }else if (Integer.valueOf(this.maxRadius).equals(that.maxRadius)){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public final int hashCode(){
        // The 31-multiplier chain starts from the hashes of the three constants, which add the
        // same amount to every instance and so never separate configs that equals treats as equal.
        return (((((((((((((Double.valueOf(50.0).hashCode()*31)+Double.valueOf(255.0).hashCode())*31)+
        Double.valueOf(1.0).hashCode())*31)+
        Double.valueOf(this.minDist).hashCode())*31)+
        Double.valueOf(this.param1).hashCode())*31)+
        Double.valueOf(this.param2).hashCode())*31)+
        Integer.valueOf(this.minRadius).hashCode())*31)+
        Integer.valueOf(this.maxRadius).hashCode();
    }
    @Override
    public final String toString(){
        return "DetectorConfig(cannyThreshold1=50.0, cannyThreshold2=255.0, dp=1.0, minDist="+this.minDist+", param1="+this.param1+", param2="+this.param2+", minRadius="+this.minRadius+", maxRadius="+this.maxRadius+')';
    }
}
