// Stand-in for the MZ banner library's page holder: creates a page view, then binds one item to it.
package m.r.a.c;

import android.content.Context;
import android.view.View;

public interface b<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
