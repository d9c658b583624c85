// Stand-in for RxJava's obfuscated Function (a map step): hands on to io.reactivex.functions.Function.
package n.a.z;

public interface o_2<T, R> extends io.reactivex.functions.Function<T, R> {
}
