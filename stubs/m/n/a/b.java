// Stand-in for AutoDispose's obfuscated converter type: Observable -> subscription proxy bound to a scope.
package m.n.a;

import io.reactivex.ObservableConverter;

public interface b<T> extends ObservableConverter<T, h<T>> {
}
