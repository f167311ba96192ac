package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;

/**
 * Steps one detector slider by 1. Kinds 0 and 1 step the bx bar down and up, 2 and 3 the ay bar,
 * 4 and 5 the az bar; first and second are the other two bars, in ay, az, bx order.
 */
public final class SliderStepClickListener implements View.OnClickListener {
    public final SeekBar bar;
    public final TextView valueText;
    public final Floating3Service service;
    public final SeekBar first;
    public final SeekBar second;
    public final int kind;

    public SliderStepClickListener(SeekBar bar, TextView valueText, Floating3Service service, SeekBar first, SeekBar second, int kind) {
        this.bar = bar;
        this.valueText = valueText;
        this.service = service;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int value = Math.max(bar.getMin(), Math.min(bar.getMax(), bar.getProgress() + (kind % 2 == 0 ? -1 : 1)));
        bar.setProgress(value);
        valueText.setText("当前值：" + value);
        switch (kind / 2) {
            case 0:
                Floating3Service.saveParams(service, service.selectedGame, first.getProgress(), second.getProgress(), value);
                break;
            case 1:
                Floating3Service.saveParams(service, service.selectedGame, value, first.getProgress(), second.getProgress());
                break;
            default:
                Floating3Service.saveParams(service, service.selectedGame, first.getProgress(), value, second.getProgress());
                break;
        }
    }
}
