// Stand-in for RxJava's obfuscated Schedulers holder (other build's name): b is Schedulers.io().
package k.a.e0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a {
    public static final Scheduler b = Schedulers.io();

    private a() {
    }
}
