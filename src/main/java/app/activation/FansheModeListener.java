/*
 * Maps the chosen radio button to a 0 or 1 index. It stores the index on the service, saves it
 * under "fansheIndex", gives it to the draw view and redraws. The given panel is shown only for
 * index 0.
 */
package app.activation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import kotlin.jvm.internal.Intrinsics;

public final class FansheModeListener implements RadioGroup.OnCheckedChangeListener {

    private final Floating3Service service;
    private final LinearLayout panel;

    public FansheModeListener(Floating3Service service, LinearLayout panel) {
        this.service = service;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Floating3Service service = this.service;
        LinearLayout panel = this.panel;
        Intrinsics.checkNotNullParameter(service, "this$0");
        // Any other checked id falls back to index 0.
        int index = 0;
        if (checkedId == R.id.rb_secondary_default) {
            index = 0;
        } else if (checkedId == R.id.rb_secondary_mode2) {
            index = 1;
        }
        // The field is set before the save, which reads it back. For example, rb_secondary_mode2
        // gives 1, and the panel is then hidden.
        service.fansheIndex = index;
        service.prefs.edit().putInt("fansheIndex", service.fansheIndex).apply();
        service.drawView.setFansheIndex(index);
        service.drawView.invalidate();
        panel.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }
}
