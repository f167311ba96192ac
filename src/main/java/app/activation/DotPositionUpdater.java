/*
 * A two-argument callback that receives a screen point as two Numbers and moves the start-dot
 * overlay window to match. It adds upOffset to the point, centres the dot window on the result and
 * updates the window layout. When tableRect is set, it also stores the point relative to the
 * table's top-left corner in startPoint and calls updateDrawLine.
 */
package app.activation;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.sylelin.remote.Floating3Service;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DotPositionUpdater extends Lambda implements Function2 {
    public final Floating3Service service;
    public final int dotSize;

    public DotPositionUpdater(Floating3Service floating3Service, int dotSize) {
        super(2);
        this.service = floating3Service;
        this.dotSize = dotSize;
    }

    @Override
    public final Object invoke(Object x, Object y) {
        float touchX = ((Number) x).floatValue();
        float touchY = ((Number) y).floatValue();
        Floating3Service floating3Service = this.service;
        float dotX = touchX + floating3Service.upOffset.x;
        float dotY = touchY + floating3Service.upOffset.y;
        WindowManager.LayoutParams layoutParams = floating3Service.startDotLp;
        if (layoutParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("startDotLp");
            throw null;
        }
        // The dot is centred on the point. With dotSize 40, half is 20, so a dot point of (300,
        // 500) puts the window at (280, 480). The int cast truncates toward zero.
        float half = this.dotSize / 2f;
        layoutParams.x = (int) (dotX - half);
        layoutParams.y = (int) (dotY - half);
        ViewManager windowManager = floating3Service.wm;
        if (windowManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wm");
            throw null;
        }
        View view = floating3Service.startDotView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("startDotView");
            throw null;
        }
        windowManager.updateViewLayout(view, layoutParams);
        RectF rectF = floating3Service.tableRect;
        // Without tableRect the window still moves, but startPoint keeps its old value and no
        // redraw is requested.
        if (rectF != null) {
            floating3Service.startPoint.set(dotX - rectF.left, dotY - rectF.top);
            floating3Service.updateDrawLine();
        }
        // The callback type expects a result, so Unit is returned.
        return Unit.INSTANCE;
    }

}
