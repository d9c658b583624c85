// Stand-in for the Alipay payment task: nothing is paid; the helper's listener hears "unpaid" on the
// main thread.
package m.i.a;

import android.os.Handler;
import android.os.Looper;

public class b implements Runnable {
    public static final int UNPAID = 1;

    public final a a;
    public final String b;

    public b(a helper, String payString) {
        this.a = helper;
        this.b = payString;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (a.b != null) {
                    a.b.a(UNPAID, "订单未支付");
                }
            }
        });
    }
}
