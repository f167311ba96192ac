package app.activation;

import android.provider.Settings;

import com.sylelin.remote.Floating3Service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Actions 0 to 3 drag by unusedCounter along negative y, positive y, negative x and positive x.
 * Any other value returns the Secure android_id string.
 */
public final class ServiceActionFunction extends Lambda implements Function0 {
    public final int action;
    public final Floating3Service service;

    public ServiceActionFunction(Floating3Service floating3Service, int i7) {
        super(0);
        this.action = i7;
        this.service = floating3Service;
    }

    @Override // function.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                Floating3Service floating3Service = this.service;
                // Every direction uses the same step, unusedCounter, so all four moves cover equal
                // distance.
                Floating3Service.dragBy(floating3Service, 0, -floating3Service.unusedCounter);
                return Unit.INSTANCE;
            case 1:
                Floating3Service floating3Service2 = this.service;
                Floating3Service.dragBy(floating3Service2, 0, floating3Service2.unusedCounter);
                return Unit.INSTANCE;
            case 2:
                Floating3Service floating3Service3 = this.service;
                Floating3Service.dragBy(floating3Service3, -floating3Service3.unusedCounter, 0);
                return Unit.INSTANCE;
            case 3:
                Floating3Service floating3Service4 = this.service;
                Floating3Service.dragBy(floating3Service4, floating3Service4.unusedCounter, 0);
                return Unit.INSTANCE;
            default:
                // The only branch that returns something other than Unit.INSTANCE.
                return Settings.Secure.getString(this.service.getContentResolver(), "android_id");
        }
    }
}
