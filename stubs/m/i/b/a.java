// Stand-in for the WeChat Pay helper's entry point: holds the context the payment runs in.
package m.i.b;

import android.content.Context;

public class a {
    public final Context a;

    private a(Context context) {
        this.a = context;
    }

    public static a a(Context context) {
        return new a(context);
    }
}
