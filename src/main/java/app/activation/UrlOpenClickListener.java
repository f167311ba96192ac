/*
 * Dialog button handler that opens url with an ACTION_VIEW intent in a new task. Mode 0 also calls
 * finishAffinity afterwards; every other mode leaves the activity open.
 */
package app.activation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylelin.remote.ActivationActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UrlOpenClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final String url;
    public final ActivationActivity activity;

    public UrlOpenClickListener(String string, ActivationActivity activationActivity, int mode) {
        this.mode = mode;
        this.url = string;
        this.activity = activationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Uri uriParse;
        Intent intent;
        String string = this.url;
        ActivationActivity activationActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // opens the link and then closes all of the app's activities
                Intrinsics.checkNotNullParameter(activationActivity, "this$0");
                uriParse = Uri.parse(string);
                intent = new Intent("android.intent.action.VIEW", uriParse);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(268435456);
                // If no activity can handle the URI, startActivity throws
                // ActivityNotFoundException, and finishAffinity is then not reached.
                activationActivity.startActivity(intent);
                activationActivity.finishAffinity();
            } break;
            default: {
                Intrinsics.checkNotNullParameter(activationActivity, "this$0");
                uriParse = Uri.parse(string);
                intent = new Intent("android.intent.action.VIEW", uriParse);
                intent.addFlags(268435456);
                activationActivity.startActivity(intent);
            } break;
        }
    }
}
