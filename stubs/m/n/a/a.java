// Stand-in for AutoDispose's obfuscated converter: hands on to AutoDispose.autoDisposable(scope).
package m.n.a;

import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;
import n.a.g;

public class a<T> implements b<T> {
    private final g scope;

    public a(g scope) {
        this.scope = scope;
    }

    @Override
    public h<T> apply(Observable<T> upstream) {
        return new h<>(upstream.as(AutoDispose.<T>autoDisposable(scope)));
    }
}
