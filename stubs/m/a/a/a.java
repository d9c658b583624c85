// Stand-in for the drag-select list's obfuscated adapter interface: whether a position may be selected,
// and marking or unmarking one position.
package m.a.a;

public interface a {
    boolean a(int index);

    void a(int index, boolean selected);
}
