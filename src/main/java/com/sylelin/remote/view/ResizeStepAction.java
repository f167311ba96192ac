/*
 * A zero-argument function that performs one arrow step of view.step pixels on a
 * DraggableResizableView and returns Unit. The code given at construction chooses which edge moves
 * and in which direction.
 */
package com.sylelin.remote.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResizeStepAction extends Lambda implements Function0 {
    public final int xid;
    public final DraggableResizableView view;

    public ResizeStepAction(DraggableResizableView view, int xid) {
        super(0);
        this.xid = xid;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // Codes 0 and 7 move the top edge down and up, 1 and 2 the bottom edge up and down, 3 and
        // 4 the left edge left and right, and 5 and 6 the right edge left and right. Any code
        // outside 0 to 6 behaves like 7.
        switch (xid) {
            case 0:
                DraggableResizableView.resizeTop(view, view.step);
                return Unit.INSTANCE;
            case 1:
                DraggableResizableView.resizeBottom(view, -view.step);
                return Unit.INSTANCE;
            case 2:
                DraggableResizableView.resizeBottom(view, view.step);
                return Unit.INSTANCE;
            case 3:
                DraggableResizableView.resizeLeft(view, -view.step);
                return Unit.INSTANCE;
            case 4:
                DraggableResizableView.resizeLeft(view, view.step);
                return Unit.INSTANCE;
            case 5:
                DraggableResizableView.resizeRight(view, -view.step);
                return Unit.INSTANCE;
            case 6:
                DraggableResizableView.resizeRight(view, view.step);
                return Unit.INSTANCE;
            default:
                DraggableResizableView.resizeTop(view, -view.step);
                return Unit.INSTANCE;
        }
    }
}
