// Stand-in for the progress-dialog library's bar dialog: a dialog with a horizontal bar and a message.
package m.k.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class d {
    /** The shown dialog; null once released. */
    public Dialog c;
    private final ProgressBar bar;
    private final TextView text;

    public d(Context context, a builder) {
        c = builder.p != 0 ? new Dialog(context, builder.p) : new Dialog(context);
        c.setCancelable(builder.b);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setIndeterminate(builder.l != 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        layout.addView(bar, new LinearLayout.LayoutParams(pad * 8, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(text);
        c.setContentView(layout);
    }

    /** Shows the dialog if needed and sets its progress (0-100) and message. */
    public void a(int progress, String message, boolean animate) {
        if (c == null) {
            return;
        }
        bar.setProgress(progress);
        text.setText(message);
        if (!c.isShowing()) {
            c.show();
        }
    }

    /** Releases the dialog. */
    public void b() {
        if (c != null && c.isShowing()) {
            c.dismiss();
        }
        c = null;
    }

    public static class a {
        public final Context a;
        /** Cancelable. */
        public boolean b = true;
        /** Bar style: 0 determinate. */
        public int l;
        /** Dialog theme. */
        public int p;

        public a(Context context) {
            this.a = context;
        }
    }
}
