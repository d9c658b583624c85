// Stand-in for the permission library's entry point: hands on to the same request classes as m.q.a.b.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class AndPermission {
    public static m.q.a.c with(Activity activity) {
        return m.q.a.b.a(activity);
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        return m.q.a.b.a(context, permissions);
    }
}
