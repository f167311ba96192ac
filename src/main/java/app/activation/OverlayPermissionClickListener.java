/*
 * Dialog button handler that sends the user to the system's overlay-permission screen for this
 * package through floatPermissionLauncher. It then shows a long toast naming the app. If anything
 * in that path throws, it opens the app's details settings page instead.
 */
package app.activation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.c_2;

import com.sylelin.remote.MainActivity;
import com.sylelin.remote.R;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public OverlayPermissionClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        try {
            StringBuilder sb = new StringBuilder("package:");
            sb.append(mainActivity.getPackageName());
            // The "package:" URI scopes the settings screen to this app.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(sb.toString()));
            c_2 launcher = mainActivity.floatPermissionLauncher;
            // An unset launcher throws a RuntimeException inside the try, so it also leads to the
            // app-details fallback.
            if (launcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("floatPermissionLauncher");
                throw null;
            }
            launcher.w0(intent);
            // The toast is shown only when handing over the intent did not throw.
            Toast.makeText(mainActivity, "如进入应用列表，请点击「" + mainActivity.getString(R.string.app_name) + "」并开启悬浮窗权限", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // fall back to the app's details page when the overlay settings screen can't be opened
            StringBuilder sb2 = new StringBuilder("package:");
            sb2.append(mainActivity.getPackageName());
            Uri uriParse = Uri.parse(sb2.toString());
            mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uriParse));
        }
    }
}
