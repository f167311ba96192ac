/*
 * Moves one slider by a single step on each click and leaves the display and saving to the bar's
 * own listener.
 */
package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;

/**
 * Steps one detector slider by 1: even kinds down, odd kinds up (0/1 the bx bar, 2/3 ay, 4/5 az).
 * The bar's own ValueSeekBarListener shows and saves the new value, so the value text, the service
 * and the other two bars that the panel hands in are not needed here.
 */
public final class SliderStepClickListener implements View.OnClickListener {
    public final SeekBar bar;
    /**
     * Only its parity is used: kind % 2 decides the direction.
     */
    public final int kind;

    public SliderStepClickListener(SeekBar bar, TextView valueText, Floating3Service service, SeekBar first, SeekBar second, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    /**
     * For example, kind 3 on a bar at 7 sets 8, and kind 4 on a bar at 7 sets 6.
     */
    @Override
    public final void onClick(View view) {
        // The bar keeps the value within its range.
        bar.setProgress(bar.getProgress() + (kind % 2 == 0 ? -1 : 1));
    }
}
