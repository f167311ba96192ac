package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.remote.Floating3Service;

/**
 * Applies a typed value to one detector slider, kept within the bar's range. Kind 2 is the ay bar,
 * 0 the az bar, 1 the bx bar; first and second are the other two bars, in ay, az, bx order.
 */
public final class ValueInputClickListener implements View.OnClickListener {
    public final TextView input;
    public final SeekBar bar;
    public final TextView valueText;
    public final Floating3Service service;
    public final SeekBar first;
    public final SeekBar second;
    public final int kind;

    public ValueInputClickListener(TextView input, SeekBar bar, TextView valueText, Floating3Service service, SeekBar first, SeekBar second, int kind) {
        this.input = input;
        this.bar = bar;
        this.valueText = valueText;
        this.service = service;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int typed;
        try {
            typed = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(service, "请输入整数", Toast.LENGTH_SHORT).show();
            return;
        }
        int value = Math.max(bar.getMin(), Math.min(bar.getMax(), typed));
        bar.setProgress(value);
        valueText.setText("当前值：" + value);
        switch (kind) {
            case 2:
                Floating3Service.saveParams(service, service.selectedGame, value, first.getProgress(), second.getProgress());
                break;
            case 0:
                Floating3Service.saveParams(service, service.selectedGame, first.getProgress(), value, second.getProgress());
                break;
            default:
                Floating3Service.saveParams(service, service.selectedGame, first.getProgress(), second.getProgress(), value);
                break;
        }
    }
}
