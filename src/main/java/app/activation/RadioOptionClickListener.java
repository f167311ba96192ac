/*
 * Repeats a line selection when one of the panel's line radio buttons is tapped. All arguments
 * captured by ButtonClickListener are forwarded unchanged to Floating3Service.onLineSelected.
 * Every radio button gets its own instance, and they share the same sliders, labels and maps, so a
 * tap on any of them updates one common set of views.
 */
package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RadioOptionClickListener implements View.OnClickListener {
    /**
     * The view id of the tapped radio button, used as the key into optionViews and lineNames.
     */
    public final int index;
    /**
     * Maps each radio button id to its RadioButton. The same map is shared by all instances.
     */
    public final LinkedHashMap optionViews;

    /**
     * Maps each radio button id to its line label.
     */
    public final Map lineNames;
    public final Floating3Service service;
    public final SeekBar seekBarA;
    public final TextView labelA;
    public final SeekBar seekBarB;
    public final TextView labelB;
    public final SeekBar seekBarC;
    public final TextView labelC;
    public final TextView labelD;
    public final TextView labelE;
    public final TextView labelF;



    /**
     * The parameter order (three sliders, then six labels) differs from the field order and must
     * match what ButtonClickListener passes and what onLineSelected expects.
     */
    public RadioOptionClickListener(int index, SeekBar seekBarA, SeekBar seekBarB, SeekBar seekBarC, TextView labelA, TextView labelB, TextView labelC, TextView labelD, TextView labelE, TextView labelF, Floating3Service service, LinkedHashMap optionViews, Map lineNames) {
        this.index = index;
        this.optionViews = optionViews;
        this.lineNames = lineNames;
        this.service = service;
        this.seekBarA = seekBarA;
        this.labelA = labelA;
        this.seekBarB = seekBarB;
        this.labelB = labelB;
        this.seekBarC = seekBarC;
        this.labelC = labelC;
        this.labelD = labelD;
        this.labelE = labelE;
        this.labelF = labelF;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(service, "this$0");
        // Passes the stored index in place of the clicked view, so the result depends only on the
        // stored id.
        Floating3Service.onLineSelected(index, seekBarA, seekBarB, seekBarC, labelA, labelB, labelC, labelD, labelE, labelF, service, optionViews, lineNames);
    }
}
