/*
 * A two-argument Kotlin callback that moves the through dot to a block centre and keeps the aim
 * target and nudge buttons in step with it.
 */
package app.callback;

import android.graphics.RectF;
import android.view.WindowManager;

import com.sylelin.remote.Floating3Service;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 1: receives the through touch block's centre (x, y), shifts it by leftOffset, moves the
 * through dot there and, once tableRect exists, stores the point relative to the table as the aim
 * target and redraws the line. The nudge arrows follow the block.
 */
public final class ServiceActionListener extends Lambda implements Function2 {
    public final int kind;
    public final Floating3Service service;

    public ServiceActionListener(int kind, Floating3Service service) {
        // 2 is the arity reported to the Kotlin Lambda base.
        super(2);
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke(Object x, Object y) {
        Floating3Service service = this.service;
        // leftOffset moves the reported centre into the coordinates the dot window uses.
        float dotX = ((Number) x).floatValue() + service.leftOffset.x;
        float dotY = ((Number) y).floatValue() + service.leftOffset.y;
        WindowManager.LayoutParams lp = service.throughDotLp;
        // Subtracting half of dotSize centres the dot. For example, dotX 500 with dotSize 40 gives
        // lp.x 480.
        lp.x = (int) (dotX - service.dotSize / 2f);
        lp.y = (int) (dotY - service.dotSize / 2f);
        // Only a dot already added to a window is relaid out; updateViewLayout on a view that was
        // never added throws.
        if (service.throughDotView.getParent() != null) {
            service.wm.updateViewLayout(service.throughDotView, lp);
        }
        RectF rect = service.tableRect;
        if (rect != null) {
            // The target is stored relative to the table's top-left, so it follows the table when
            // the table moves. Without a table rect the line is not redrawn.
            service.targetPoint.set(dotX - rect.left, dotY - rect.top);
            service.updateDrawLine();
        }
        service.updateNudgeButtons();
        return Unit.INSTANCE;
    }
}
