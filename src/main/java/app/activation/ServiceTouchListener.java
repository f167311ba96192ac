/*
 * One listener class serves several control-panel views, and each instance is fixed to one kind
 * when it is built. Every branch only changes state on the Floating3Service and then returns
 * false, so the touched view's own click and long-press handling still runs.
 */
package app.activation;

import android.view.MotionEvent;
import android.view.View;

import com.sylelin.remote.Floating3Service;

/**
 * Kind 1: a touch outside the control panel closes it. Kinds 2 and 3: releasing a ball-radius
 * button ends its long-press repeat. Any other kind: releasing a nudge arrow ends its repeat. No
 * event is consumed.
 */
public final class ServiceTouchListener implements View.OnTouchListener {
    public final Floating3Service service;
    public final int kind;

    public ServiceTouchListener(Floating3Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A cancel counts as a release, so a repeat also stops when the gesture is taken away from
        // the view.
        boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        switch (kind) {
            case 1:
                if (action == MotionEvent.ACTION_OUTSIDE) {
                    // ACTION_OUTSIDE reaches a listener only when its window asks to be told about
                    // touches outside it.
                    Floating3Service.closePanel(service);
                }
                break;
            case 2:
            case 3:
                if (released) {
                    service.pendingTouch = false;
                }
                break;
            default:
                // Passing null drops every pending callback and message on uiHandler, not only the
                // repeat. A null handler is skipped.
                if (released && service.uiHandler != null) {
                    service.uiHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
        return false;
    }
}
