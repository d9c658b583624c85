// Stand-in for the permission library's obfuscated Options.
package m.q.a;

import m.q.a.k.i_2;

public class c {
    private final m.q.a.l.c source;

    public c(m.q.a.l.c source) {
        this.source = source;
    }

    /** Runtime permission requests. */
    public m.q.a.k.j.a a() {
        return new i_2(source);
    }

    public m.q.a.k.j.a runtime() {
        return a();
    }
}
