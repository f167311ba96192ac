/*
 * Steps a shared reflection counter down (mode 0) or up (any other mode) within 2 to 5. It shows
 * the counter on the label and sets the draw view's maximum reflections to the counter plus one.
 * The step buttons are then refreshed.
 */
package app.activation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

public final class ReflectionCountClickListener implements View.OnClickListener {

    private final int mode;
    /**
     * IntRef shared with other listeners, so both buttons change one count.
     */
    private final IntRef counterHolder;
    private final Button increaseButton;
    private final Button decreaseButton;
    private final TextView label;
    private final Floating3Service service;

    public ReflectionCountClickListener(IntRef counterHolder, TextView label, Floating3Service service, Button decreaseButton, Button increaseButton, int mode) {
        this.mode = mode;
        this.counterHolder = counterHolder;
        this.label = label;
        this.service = service;
        this.decreaseButton = decreaseButton;
        this.increaseButton = increaseButton;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.service, "this$0");
                // Decrements only above 2. At 2 the press changes nothing, but the buttons are
                // still refreshed.
                if (counterHolder.element > 2) {
                    counterHolder.element--;
                    label.setText(String.valueOf(counterHolder.element));
                    // The draw view gets one more than the label shows. For example, a count of 3
                    // sets maxReflections to 4.
                    this.service.drawView.setMaxReflections(counterHolder.element + 1);
                    this.service.drawView.invalidate();
                }
                Floating3Service.updateStepButtons(decreaseButton, counterHolder, increaseButton);
                break;
            default:
                Intrinsics.checkNotNullParameter(this.service, "this$0");
                // Increments only below 5, so a count starting in 2..5 stays there.
                if (counterHolder.element < 5) {
                    counterHolder.element++;
                    label.setText(String.valueOf(counterHolder.element));
                    this.service.drawView.setMaxReflections(counterHolder.element + 1);
                    this.service.drawView.invalidate();
                }
                // Runs whether or not the count changed.
                Floating3Service.updateStepButtons(decreaseButton, counterHolder, increaseButton);
                break;
        }
    }
}
