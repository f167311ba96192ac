package app.activation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RadioOptionClickListener implements View.OnClickListener {
    public final int index;
    public final LinkedHashMap optionViews;

    public final Object selected;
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



    public RadioOptionClickListener(int index, SeekBar seekBarA, SeekBar seekBarB, SeekBar seekBarC, TextView labelA, TextView labelB, TextView labelC, TextView labelD, TextView labelE, TextView labelF, Floating3Service service, LinkedHashMap optionViews, Map selected) {
        this.index = index;
        this.optionViews = optionViews;
        this.selected = selected;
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
        LinkedHashMap linkedHashMap = this.optionViews;
        Object names = this.selected;
        Floating3Service owner = this.service;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SeekBar seekBarA = this.seekBarA;
        TextView labelA = this.labelA;
        SeekBar seekBarB = this.seekBarB;
        TextView labelB = this.labelB;
        SeekBar seekBarC = this.seekBarC;
        TextView labelC = this.labelC;
        TextView labelD = this.labelD;
        TextView labelE = this.labelE;
        TextView labelF = this.labelF;
        Floating3Service.onLineSelected(this.index, seekBarA, seekBarB, seekBarC, labelA, labelB, labelC, labelD, labelE, labelF, owner, linkedHashMap, (Map) names);
    }
}
