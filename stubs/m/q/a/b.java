// Stand-in for the permission library's obfuscated entry point (AndPermission).
package m.q.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class b {
    /** The options for requests made from this activity. */
    public static c a(Activity activity) {
        return new c(new m.q.a.l.c(activity));
    }

    /** True when some permission is denied and the system will no longer ask for it. */
    public static boolean a(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
