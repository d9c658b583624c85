// Stand-in for RxJava's obfuscated CompletableSource: the scope a subscription is bound to.
package n.a;

public interface g extends io.reactivex.CompletableSource {
}
