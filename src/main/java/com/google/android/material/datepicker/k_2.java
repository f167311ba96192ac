/*
 * A click listener for the frame's Save action that works on the frame's current position and
 * size.
 */
package com.google.android.material.datepicker;

import android.graphics.RectF;
import android.view.View;

import com.sylelin.remote.view.DraggableResizableView;

/**
 * The table frame's Save button: stores the frame's rectangle, hands it to onSave and closes the frame.
 */
public final class k_2 implements View.OnClickListener {
    /**
     * Stored but never read by onClick.
     */
    public final int kind;
    public final DraggableResizableView view;

    public k_2(int kind, DraggableResizableView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The right and bottom edges are the position plus the size. For example, posX 100 with
        // width 300 gives a right edge of 400.
        RectF rect = new RectF(view.posX, view.posY, view.posX + view.width, view.posY + view.height);
        // The rectangle is stored on the view before the listener runs, so the listener sees it
        // already saved.
        view.setSavedRect(rect);
        // With no listener the rectangle is still stored and the frame still closes.
        if (view.getOnSaveListener() != null) {
            view.getOnSaveListener().invoke(rect);
        }
        // Saving closes the frame; the ruler shows it again.
        view.windowManager.removeView(view);
    }
}
