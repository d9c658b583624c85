// Stand-in for the permission library's settings-page helper.
package com.yanzhenjie.permission.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.yanzhenjie.permission.source.Source;

import java.util.Locale;

public class SettingPage {
    /** The device maker, lower case. */
    public static final String MARK = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    public final Source source;

    public SettingPage(Source source) {
        this.source = source;
    }

    /** The app's details page in the system settings. */
    public static Intent defaultApi(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** True when some activity answers the intent. */
    public static boolean hasActivity(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
