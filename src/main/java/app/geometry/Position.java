/*
 * An immutable record of one circle's centre and radius.
 */
package app.geometry;

/**
 * A detected circle: centre x, y and its radius, in frame pixels.
 */
public final class Position {
    /**
     * x and y are boxed Floats, but the constructor only takes primitives, so they are never null.
     */
    public final Float x;
    public final Float y;
    public final float radius;

    public Position(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
