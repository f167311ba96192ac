/*
 * Advances the texture view's dashed line by one step per frame and redraws it, but only while the
 * ant line is enabled and the surface is ready. It does not register itself for the next frame, so
 * any repetition depends on whoever posts it.
 */
package com.sylelin.remote.view;

import android.graphics.DashPathEffect;
import android.view.Choreographer;

public final class DashAnimationFrameCallback implements Choreographer.FrameCallback {
    public final DrawViewTextureView view;

    public DashAnimationFrameCallback(DrawViewTextureView view) {
        this.view = view;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (view.enableAntLine && view.surfaceReady) {
            // 不断向负方向移动 dashPhase，形成“蚂蚁线”的移动效果
            view.dashPhase -= 4.0f;
            view.linePaint.setPathEffect(new DashPathEffect(new float[]{15.0f, 10.0f}, view.dashPhase));
            view.drawFrame();
        }
    }
}
