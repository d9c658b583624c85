/*
 * Shows a blocking dialog that lists the requested permissions and lets the user go on with the
 * request or give it up.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/** Tells the user why the storage permission is asked for again, then goes on or gives up. */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The dialog cannot be dismissed by tapping outside or pressing back. The user must press
        // one of the two buttons, so the executor always gets either execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("此功能需要以下权限：\n" + TextUtils.join("\n", permissions))
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
