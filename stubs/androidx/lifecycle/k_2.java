// Stand-in for androidx.lifecycle's event enum: the event names this app switches on.
package androidx.lifecycle;

public enum k_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
}
