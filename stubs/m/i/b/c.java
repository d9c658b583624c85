// Stand-in for the WeChat Pay helper's result listener: the payment could not be made.
package m.i.b;

public interface c {
    void a(int code, String message);
}
