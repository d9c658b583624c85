// Stand-in for RxAndroid's obfuscated AndroidSchedulers: a() is the main-thread scheduler.
package n.a.w.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {
    private a() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
