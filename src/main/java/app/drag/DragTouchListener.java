/*
 * Holds two view tag ids, fixed when the object is built.
 */
package app.drag;

/**
 * View tag ids stamped on a touch's down and cleared on its up; -1 leaves a tag unused.
 */
public class DragTouchListener {
    public final int downTagId;
    public final int upTagId;

    public DragTouchListener(int downTagId, int upTagId) {
        this.downTagId = downTagId;
        this.upTagId = upTagId;
    }
}
