/*
 * One listener holds one color. A click sets that color as the draw view's main line color and
 * redraws.
 */
package app.activation;

import android.view.View;

import com.sylelin.remote.Floating3Service;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies one fixed main line color and saves it under "lineColor", then calls closeOverlay.
 */
public final class LineColorClickListener implements View.OnClickListener {

    private final Floating3Service service;
    /**
     * Passed unchanged both to the draw view and to the saved preference.
     */
    private final int color;

    public LineColorClickListener(Floating3Service service, int color) {
        this.service = service;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        Floating3Service service = this.service;
        Intrinsics.checkNotNullParameter(service, "this$0");
        service.drawView.setMainLineColor(color);
        service.drawView.invalidate();
        // apply() writes the preference asynchronously, before the overlay is closed.
        service.prefs.edit().putInt("lineColor", color).apply();
        Floating3Service.closeOverlay(service);
    }
}
