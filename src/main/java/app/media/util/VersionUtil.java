/*
 * Reads this app's own versionName from the package manager. Any failure becomes an empty string,
 * so callers can show the result directly.
 */
package app.media.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, read from the package manager.
 */
public class VersionUtil {
    /** The versionName of the installed app, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 is enough, since only versionName is read. The field can be null when the
            // manifest sets no versionName, hence the check.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
