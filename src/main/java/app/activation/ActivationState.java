package app.activation;

/**
 * Each state carries two resource ids, one for light and one for dark.
 */
public enum ActivationState {
    Active(2131034141, 2131034142),
    Pending(2131034145, 2131034146),
    Inactive(2131034143, 2131034144);

    public final int lightResId;
    public final int darkResId;

    ActivationState(int lightResId, int darkResId) {
        this.lightResId = lightResId;
        this.darkResId = darkResId;
    }
}
