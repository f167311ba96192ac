/*
 * Handles a version-check reply by killing the app's own process when the response reports an
 * update that is also forced; errors and non-forced updates are ignored.
 */
package app.activation;

import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.api.VersionCheckResponse;

/**
 * 版本检查回调
 */
public final class VersionCheckCallback implements AppApiClient.ApiCallback {

    public VersionCheckCallback() {}

    public VersionCheckCallback(int kind) {}

    @Override
    public void onSuccess(Object result) {
        VersionCheckResponse data = (VersionCheckResponse) result;
        if (data.getHasUpdate() && data.getForce()) {
            // 有强制更新时直接结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onError(String str, Integer num) {
    }
}
