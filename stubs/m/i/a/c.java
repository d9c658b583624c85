// Stand-in for the Alipay helper's result listener: the payment failed or was not made.
package m.i.a;

public interface c {
    void a(int code, String message);
}
