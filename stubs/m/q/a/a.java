// Stand-in for the permission library's obfuscated Action: called with the granted or denied permissions.
package m.q.a;

public interface a<T> {
    void onAction(T data);
}
