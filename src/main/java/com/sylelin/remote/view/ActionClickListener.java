/*
 * Adapts a Kotlin no-argument function to a click listener, so that each click invokes the stored
 * callback once.
 */
package com.sylelin.remote.view;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Lambda callback;

    public ActionClickListener(Function0 cb, int action) {
        this.action = action;
        this.callback = (Lambda) cb;
    }

    @Override
    public final void onClick(View v) {
        // Both branches make the same call, so the action number stored at construction does not
        // change what a click does.
        switch (action) {
            case 0:
                ((Function0) callback).invoke();
                return;
            default:
                ((Function0) callback).invoke();
                return;
        }
    }
}
