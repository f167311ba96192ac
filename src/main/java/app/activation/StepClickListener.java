/*
 * A single click changes the ball radius through `Floating3Service.adjustBallRadius`. The change
 * is +0.01 for mode 0 and -0.01 for any other mode.
 */
package app.activation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;
import kotlin.jvm.internal.Intrinsics;

public final class StepClickListener implements View.OnClickListener {

    /**
     * Only 0 is special. Every other value steps downward.
     */
    private final int mode;
    private final Floating3Service service;
    private final TextView label;
    private final Button firstButton;
    private final Button secondButton;

    public StepClickListener(Floating3Service service, TextView label, Button firstButton, Button secondButton, int mode) {
        this.mode = mode;
        this.service = service;
        this.label = label;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Floating3Service service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                // The label and both buttons are passed in the same order for either direction;
                // only the sign of the step differs.
                Floating3Service.adjustBallRadius(service, label, firstButton, secondButton, 0.01);
                break;
            default:
                Floating3Service service2 = this.service;
                Intrinsics.checkNotNullParameter(service2, "this$0");
                Floating3Service.adjustBallRadius(service2, label, firstButton, secondButton, -0.01);
                break;
        }
    }
}
