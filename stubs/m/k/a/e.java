// Stand-in for the progress-dialog library's loading dialog: one spinner dialog shown at a time.
package m.k.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class e {
    private static Dialog dialog;

    public static void a(Context context, String message, ui.hud.settings.a settings) {
        a();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Dialog shown = settings.q != 0 ? new Dialog(context, settings.q) : new Dialog(context);
        shown.setCancelable(settings.b);
        shown.setCanceledOnTouchOutside(settings.c);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (settings.r * density), (int) (settings.s * density),
                (int) (settings.t * density), (int) (settings.u * density));
        box.setMinimumWidth((int) (settings.v * density));
        box.setMinimumHeight((int) (settings.w * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(settings.k * density);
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
    public static void a() {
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
