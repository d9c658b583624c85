// Stand-in for the WeChat Pay request holder: context, the open SDK's API and the result listener.
// The caller checks for the WeChat app itself; without it the listener hears "not installed".
package m.i.b;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class b {
    public final Context a;
    public IWXAPI b;
    public c c;

    private b(Context context) {
        this.a = context;
    }

    public static b a(Context context) {
        return new b(context);
    }
}
