// Stand-in for RxJava's obfuscated Consumer.
package n.a.z;

public interface g<T> extends io.reactivex.functions.Consumer<T> {
}
