// Stand-in for an appcompat internal task posted by the app's delayed start: only the members this app calls; does nothing.
package androidx.appcompat.app;

import android.content.Context;

public class j_2 implements Runnable {
    public final Context context;
    public final int kind;

    public j_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
