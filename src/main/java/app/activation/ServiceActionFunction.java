package app.activation;

import android.provider.Settings;

import com.sylelin.remote.Floating3Service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Actions 0 to 3 drag by nudgeStep along negative y, positive y, negative x and positive x.
 * Any other value returns the Secure android_id string.
 */
public final class ServiceActionFunction extends Lambda implements Function0 {
    public final int action;
    public final Floating3Service service;

    public ServiceActionFunction(Floating3Service floating3Service, int action) {
        super(0);
        this.action = action;
        this.service = floating3Service;
    }

    @Override // function.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Every direction uses the same step, nudgeStep, so all four moves cover equal
                // distance.
                Floating3Service.dragBy(this.service, 0, -this.service.nudgeStep);
                return Unit.INSTANCE;
            case 1:
                Floating3Service.dragBy(this.service, 0, this.service.nudgeStep);
                return Unit.INSTANCE;
            case 2:
                Floating3Service.dragBy(this.service, -this.service.nudgeStep, 0);
                return Unit.INSTANCE;
            case 3:
                Floating3Service.dragBy(this.service, this.service.nudgeStep, 0);
                return Unit.INSTANCE;
            default:
                // The only branch that returns something other than Unit.INSTANCE.
                return Settings.Secure.getString(this.service.getContentResolver(), "android_id");
        }
    }
}
