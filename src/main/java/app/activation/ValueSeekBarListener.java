/*
 * One listener class is shared by three seek bars, and mode says which of the three parameters the
 * changed bar holds. On every progress change it shows the value after a fixed label. It then
 * calls Floating3Service.saveParams with service.selectedGame and the three values in a fixed
 * order. The changed value comes from progress and the other two come from bar and bar1. The start
 * and stop tracking callbacks do nothing in any mode.
 */
package app.activation;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;

public final class ValueSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final TextView valueText;
    public final Floating3Service service;
    /**
     * bar and bar1 are the two other bars, in parameter order. In mode 0 they are the second and
     * third bars, in mode 1 the first and third, and otherwise the first and second.
     */
    public final SeekBar bar;
    public final SeekBar bar1;

    private final void onFirstBarStartTracking(SeekBar bar) {
    }

    private final void onSecondBarStartTracking(SeekBar bar) {
    }

    private final void onThirdBarStartTracking(SeekBar bar) {
    }

    private final void onFirstBarStopTracking(SeekBar bar) {
    }

    private final void onSecondBarStopTracking(SeekBar bar) {
    }

    private final void onThirdBarStopTracking(SeekBar bar) {
    }

    public ValueSeekBarListener(TextView textView, Floating3Service floating3Service, SeekBar seekBar, SeekBar seekBar2, int mode) {
        this.mode = mode;
        this.valueText = textView;
        this.service = floating3Service;
        this.bar = seekBar;
        this.bar1 = seekBar2;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0: {
                this.valueText.setText("\u5f53\u524d\u503c\uff1a" + progress);
                // In mode 0 with progress 7, bar at 3 and bar1 at 9, the call is
                // saveParams(service, selectedGame, 7, 3, 9).
                Floating3Service.saveParams(this.service, this.service.selectedGame, progress, this.bar.getProgress(), this.bar1.getProgress());
            } break;
            case 1: {
                this.valueText.setText("\u5f53\u524d\u503c\uff1a" + progress);
                Floating3Service.saveParams(this.service, this.service.selectedGame, this.bar.getProgress(), progress, this.bar1.getProgress());
            } break;
            default: {
                this.valueText.setText("\u5f53\u524d\u503c\uff1a" + progress);
                Floating3Service.saveParams(this.service, this.service.selectedGame, this.bar.getProgress(), this.bar1.getProgress(), progress);
            } break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0: {
            } break;
            case 1: {
            } break;
            default: {
            } break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0: {
            } break;
            case 1: {
            } break;
            default: {
            } break;
        }
    }
}
