// Stand-in for the permission library's obfuscated runtime option: makes requests for its source.
package m.q.a.k;

public class i_2 implements m.q.a.k.j.a {
    public final m.q.a.l.c a;

    public i_2(m.q.a.l.c source) {
        this.a = source;
    }

    public h b(String... permissions) {
        return new a(a, permissions);
    }

    @Override
    public h permission(String... permissions) {
        return b(permissions);
    }
}
