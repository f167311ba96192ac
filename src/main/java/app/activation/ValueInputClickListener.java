/*
 * Reads an integer from a text field and sets it as one slider's progress, with a toast when the
 * text is not an integer.
 */
package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.remote.Floating3Service;

/**
 * Applies a typed value to one detector slider, kept within the bar's range. The bar's own
 * ValueSeekBarListener shows and saves it, so the value text, the other two bars and the kind
 * that the panel hands in are not needed here.
 */
public final class ValueInputClickListener implements View.OnClickListener {
    public final TextView input;
    public final SeekBar bar;
    public final Floating3Service service;

    public ValueInputClickListener(TextView input, SeekBar bar, TextView valueText, Floating3Service service, SeekBar first, SeekBar second, int kind) {
        this.input = input;
        this.bar = bar;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        int typed;
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Empty text, a decimal such as
            // 1.5, or a number outside the int range throws and is reported.
            typed = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // The service serves as the toast's Context. After the message the bar is left
            // unchanged.
            Toast.makeText(service, "请输入整数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bar keeps the value within its range.
        bar.setProgress(typed);
    }
}
