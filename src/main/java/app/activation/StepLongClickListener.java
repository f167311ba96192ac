/*
 * A long press starts a repeating step through a `DelayedActionRunnable` posted to the service's
 * delay handler. The runnable gets direction 0 for mode 0 and 1 otherwise, the same split as in
 * `StepClickListener`.
 */
package app.activation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.remote.Floating3Service;
import kotlin.jvm.internal.Intrinsics;

public final class StepLongClickListener implements View.OnLongClickListener {

    private final int mode;
    private final Floating3Service service;
    private final TextView label;
    private final Button firstButton;
    private final Button secondButton;

    public StepLongClickListener(Floating3Service service, TextView label, Button firstButton, Button secondButton, int mode) {
        this.mode = mode;
        this.service = service;
        this.label = label;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                Floating3Service service = this.service;
                Intrinsics.checkNotNullParameter(service, "this$0");
                // Set before the post, so the flag is already true when the runnable first runs on
                // the handler's thread.
                service.pendingTouch = true;
                service.delayHandler.post(new DelayedActionRunnable(service, label, firstButton, secondButton, 0));
                // Returning true consumes the long press, so no ordinary click follows it on
                // release.
                return true;
            default:
                Floating3Service service2 = this.service;
                Intrinsics.checkNotNullParameter(service2, "this$0");
                service2.pendingTouch = true;
                // Direction 1 pairs with any non-zero mode, which in StepClickListener is the
                // -0.01 step.
                service2.delayHandler.post(new DelayedActionRunnable(service2, label, firstButton, secondButton, 1));
                return true;
        }
    }
}
