// Stand-in for the permission library's obfuscated PermissionRequest.
package m.q.a.k;

import com.yanzhenjie.permission.Rationale;

import java.util.List;

public interface h {
    h rationale(Rationale<List<String>> rationale);

    h onGranted(m.q.a.a<List<String>> granted);

    h onDenied(m.q.a.a<List<String>> denied);

    void start();
}
