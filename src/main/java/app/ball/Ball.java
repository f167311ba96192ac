/*
 * Wraps a Position with read-only accessors and adds one mutable flag.
 */
package app.ball;

import app.geometry.Position;

/**
 * One detected ball. excluded keeps it out of the pass-shot search while it still blocks paths.
 */
public final class Ball {
    public final Position position;
    public boolean excluded;

    public Ball(Position position) {
        this.position = position;
    }

    public final float getX() {
        // Position's constructor takes primitives, so its boxed x and y are never null and
        // unboxing here cannot fail.
        return position.x;
    }

    public final float getY() {
        return position.y;
    }

    public final float getRadius() {
        return position.radius;
    }
}
