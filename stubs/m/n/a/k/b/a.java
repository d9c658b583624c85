// Stand-in for AutoDispose's obfuscated lifecycle scope provider: hands on to AndroidLifecycleScopeProvider.
package m.n.a.k.b;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.CompletableSource;

public class a implements ScopeProvider {
    private final AndroidLifecycleScopeProvider provider;

    private a(AndroidLifecycleScopeProvider provider) {
        this.provider = provider;
    }

    /** Scope that ends when the owner reaches the given event. */
    public static a a(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return new a(AndroidLifecycleScopeProvider.from(owner, untilEvent));
    }

    @Override
    public CompletableSource requestScope() throws Exception {
        return provider.requestScope();
    }
}
