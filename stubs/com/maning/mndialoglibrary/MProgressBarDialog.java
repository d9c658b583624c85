// Stand-in for the progress-dialog library's bar dialog: a dialog with a horizontal bar and a message.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MProgressBarDialog {
    /** The shown dialog; null once released. */
    public Dialog dialog;
    private final ProgressBar bar;
    private final TextView text;

    public MProgressBarDialog(Context context, Builder builder) {
        dialog = builder.themeId != 0 ? new Dialog(context, builder.themeId) : new Dialog(context);
        dialog.setCancelable(builder.cancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setIndeterminate(builder.progressStyle != 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        layout.addView(bar, new LinearLayout.LayoutParams(pad * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(text);
        dialog.setContentView(layout);
    }

    /** Shows the dialog if needed and sets its progress (0-100) and message. */
    public void showProgress(int progress, String message, boolean animate) {
        if (dialog == null) {
            return;
        }
        // The animate argument is ignored in this stub, which sets the bar to the new value at
        // once, unlike the library, which can animate the bar's move to that value.
        bar.setProgress(progress);
        text.setText(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Releases the dialog. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static class Builder {
        public final Context context;
        /** Cancelable. */
        public boolean cancelable = true;
        /** Bar style: 0 determinate. */
        public int progressStyle;
        /** Dialog theme. */
        public int themeId;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
