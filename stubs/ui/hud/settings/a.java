// Stand-in for the progress-dialog library's loading-dialog settings.
package ui.hud.settings;

public class a {
    /** Cancelable. */
    public boolean b = true;
    /** Closes on a touch outside. */
    public boolean c = true;
    /** Corner radius, dp. */
    public int k;
    /** Dialog theme. */
    public int q;
    /** Padding left, top, right, bottom, dp. */
    public int r, s, t, u;
    /** Minimum width and height of the box, dp. */
    public int v, w;
    public m.k.a.h.a p;

    public static class a_2 {
        public final a a = new a();
    }
}
