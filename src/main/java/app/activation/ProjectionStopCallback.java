/*
 * Ends the owning Floating3Service when screen capture stops: onStop logs the event and then calls
 * stopSelf on the service passed in at construction, so the service cannot outlive its
 * MediaProjection.
 */
package app.activation;

import android.media.projection.MediaProjection;
import android.util.Log;

import com.sylelin.remote.Floating3Service;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final Floating3Service service;

    public ProjectionStopCallback(Floating3Service floating3Service) {
        this.service = floating3Service;
    }

    @Override // android.media.projection.MediaProjection.Callback
    public final void onStop() {
        super.onStop();
        Log.d("Floating3Service", "\ud83d\udcc9 MediaProjection \u5df2\u505c\u6b62");
        this.service.stopSelf();
    }
}
