// Stand-in for AutoDispose's obfuscated ObservableSubscribeProxy: subscriptions end with the scope.
package m.n.a;

import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class h<T> {
    private final ObservableSubscribeProxy<T> proxy;

    public h(ObservableSubscribeProxy<T> proxy) {
        this.proxy = proxy;
    }

    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return proxy.subscribe(onNext, onError);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return proxy.subscribe(onNext, onError);
    }
}
