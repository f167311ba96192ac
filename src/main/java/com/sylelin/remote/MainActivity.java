/*
 * onCreate starts a background version check and calls requestPermissions. When overlays are not
 * allowed, that method shows a dialog leading to the overlay settings; otherwise it asks for
 * screen capture. onActivityResult repeats the check after the overlay request, and after a
 * granted capture it passes the orientation and capture result to Floating3Service and closes.
 */
package com.sylelin.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.c_2;

import app.activation.OverlayPermissionClickListener;
import app.activation.VersionCheckCallback;
import com.sylelin.remote.api.AppApiClient;

/**
 * The main screen: asks for the overlay permission, then for screen capture, then starts
 * Floating3Service in the orientation chosen on the activation screen.
 */
public final class MainActivity extends Activity {
    /**
     * Request codes matched in onActivityResult; REQUEST_OVERLAY is also handed to c_2.
     */
    public static final int REQUEST_OVERLAY = 1;
    public static final int REQUEST_CAPTURE = 2;

    public c_2 floatPermissionLauncher;
    public String orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to landscape when the activity starts without the extra.
        orientation = getIntent().getStringExtra("orientation");
        if (orientation == null) {
            orientation = "landscape";
        }
        floatPermissionLauncher = new c_2(this, REQUEST_OVERLAY);
        AppApiClient.INSTANCE.checkVersion(ActivationActivity.versionRequest(this), new VersionCheckCallback());
        requestPermissions();
    }

    private void requestPermissions() {
        // Capture is requested only once overlays are allowed; cancelling the dialog ends the flow
        // without a capture request.
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("需要悬浮窗权限")
                    .setMessage("辅助线显示在游戏上方，需要开启悬浮窗权限")
                    .setPositiveButton("去开启", new OverlayPermissionClickListener(this))
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            // After the overlay request the permission is checked again; resultCode is not
            // consulted.
            requestPermissions();
        } else if (requestCode == REQUEST_CAPTURE) {
            // On a refusal or a missing intent, a toast is shown and the activity stays open.
            if (resultCode != RESULT_OK || data == null) {
                Toast.makeText(this, "未授予录屏权限", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent service = new Intent(this, Floating3Service.class)
                    .putExtra("orientation", orientation)
                    .putExtra("resultCode", resultCode)
                    .putExtra("data", data);
            // The service must call startForeground promptly, which Floating3Service does first in
            // onStartCommand.
            startForegroundService(service);
            finish();
        }
    }
}
