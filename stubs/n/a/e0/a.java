// Stand-in for RxJava's obfuscated Schedulers holder: b is the IO scheduler (Schedulers.io()).
package n.a.e0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a {
    public static final Scheduler b = Schedulers.io();

    private a() {
    }
}
