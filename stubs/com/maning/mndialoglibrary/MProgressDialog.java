// Stand-in for the progress-dialog library's loading dialog: one spinner dialog shown at a time.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maning.mndialoglibrary.config.MDialogConfig;

public class MProgressDialog {
    private static Dialog dialog;

    public static void showProgress(Context context, String message, MDialogConfig settings) {
        dismissProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Dialog shown = settings.themeId != 0 ? new Dialog(context, settings.themeId) : new Dialog(context);
        shown.setCancelable(settings.cancelable);
        shown.setCanceledOnTouchOutside(settings.canceledOnTouchOutside);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (settings.paddingLeft * density), (int) (settings.paddingTop * density),
                (int) (settings.paddingRight * density), (int) (settings.paddingBottom * density));
        box.setMinimumWidth((int) (settings.minWidth * density));
        box.setMinimumHeight((int) (settings.minHeight * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(settings.cornerRadius * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        if (message != null) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(message);
            box.addView(text);
        }
        shown.setContentView(box);
        shown.show();
        dialog = shown;
    }

    /** Dismisses the loading dialog if one shows. */
    public static void dismissProgress() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null && shown.isShowing()) {
            try {
                shown.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone with its activity
            }
        }
    }
}
