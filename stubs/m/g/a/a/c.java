// Stand-in for the expandable layout library's listener: told when the layout starts to collapse (a)
// or to expand (c). Both do nothing unless overridden.
package m.g.a.a;

public class c {
    public void a() {
    }

    public void c() {
    }
}
