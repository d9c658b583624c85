// Stand-in for AutoDispose's obfuscated scope helper: the provider's scope as a completable source.
package com.uber.autodispose;

import io.reactivex.Completable;
import n.a.g;

public class ScopeUtil {
    public static g a(ScopeProvider provider) {
        final Completable scope = Scopes.completableOf(provider);
        return scope::subscribe;
    }
}
