// Stand-in for the permission library's obfuscated settings-page helper.
package m.q.a.k.k;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class a {
    /** The device maker, lower case. */
    public static final String b = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    public final m.q.a.l.c a;

    public a(m.q.a.l.c source) {
        this.a = source;
    }

    /** The app's details page in the system settings. */
    public static Intent a(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** True when some activity answers the intent. */
    public static boolean a(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
