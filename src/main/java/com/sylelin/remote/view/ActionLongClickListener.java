/*
 * Turns a long press into work on one of two targets, and the constructor that ran decides which.
 * For a draggable overlay it arms that view's long-press fields and posts its long-press runnable.
 * For the floating service it posts the callback through a fresh main-thread Handler.
 */
package com.sylelin.remote.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sylelin.remote.Floating3Service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import tasks.MenuItemListener;

public final class ActionLongClickListener implements View.OnLongClickListener {
    /**
     * Holds 0 when built with the view and 1 when built with the service, and selects the branch
     * taken in onLongClick.
     */
    public final int kind;
    public final Object target;
    public final Lambda callback;

    public ActionLongClickListener(Floating3Service service, Function0 cb) {
        kind = 1;
        target = service;
        callback = (Lambda) cb;
    }

    public ActionLongClickListener(DraggableResizableView view, Function0 cb) {
        kind = 0;
        target = view;
        callback = (Lambda) cb;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                // 长按：记录当前动作并投递长按任务
                DraggableResizableView view = (DraggableResizableView) target;
                view.longPressActive = true;
                view.longPressAction = callback;
                view.longPressState = 0;
                view.post(view.longPressRunnable);
                // Returning true consumes the long press, so the button does not also report a
                // click for this gesture.
                return true;
            }
            default: {
                // 重建主线程 Handler 后投递动作
                Floating3Service service = (Floating3Service) target;
                final Handler last = service.uiHandler;
                if (last != null) {
                    // Clearing the previous Handler drops anything still queued on it, so an
                    // earlier callback cannot run after this one.
                    last.removeCallbacksAndMessages(null);
                }
                service.uiHandler = null;
                (service.uiHandler = new Handler(Looper.getMainLooper())).post(new MenuItemListener(service, (Function0) callback));
                return true;
            }
        }
    }
}
