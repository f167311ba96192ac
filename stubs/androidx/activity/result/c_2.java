// Stand-in for androidx.activity's result launcher: launches through the activity's startActivityForResult.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

public class c_2 {
    public final Activity activity;
    public final int requestCode;

    public c_2(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void w0(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
