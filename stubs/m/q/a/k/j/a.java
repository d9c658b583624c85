// Stand-in for the permission library's obfuscated RuntimeOption.
package m.q.a.k.j;

import m.q.a.k.h;

public interface a {
    h permission(String... permissions);
}
