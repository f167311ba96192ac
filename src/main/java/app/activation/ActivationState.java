/*
 * Three activation states, each pairing a light-theme and a dark-theme colour resource id.
 * ActivationStatusCallback passes Inactive to showStatus.
 */
package app.activation;

import com.sylelin.remote.R;

public enum ActivationState {
    Active(R.color.activation_active_light, R.color.activation_active_dark),
    Pending(R.color.activation_pending_light, R.color.activation_pending_dark),
    Inactive(R.color.activation_inactive_light, R.color.activation_inactive_dark);

    public final int lightResId;
    public final int darkResId;

    ActivationState(int lightResId, int darkResId) {
        this.lightResId = lightResId;
        this.darkResId = darkResId;
    }
}
