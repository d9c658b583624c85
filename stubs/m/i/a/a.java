// Stand-in for the Alipay payment helper: holds the paying activity and its result listener. There is
// no Alipay client here, so a payment started through it (m.i.a.b) always answers unpaid.
package m.i.a;

import android.app.Activity;

public class a {
    public final Activity a;
    public c b;

    private a(Activity activity) {
        this.a = activity;
    }

    public static a a(Activity activity) {
        return new a(activity);
    }
}
