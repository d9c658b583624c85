// Stand-in for the progress-dialog library's dialog-style callbacks (the app overrides none).
package m.k.a.h;

public abstract class a {
}
