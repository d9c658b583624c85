// Stand-in for AutoDispose's obfuscated precondition helper.
package m.n.a;

public class d {
    public static <T> T a(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
