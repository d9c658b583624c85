// Stand-in for the permission library's obfuscated Source: the context requests start from.
package m.q.a.l;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c {
    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }

    /** Starts the intent, for a result where the source is an activity. */
    public void a(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
