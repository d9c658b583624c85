// Stand-in for the MZ banner library's page holder creator: makes one holder per banner page.
package m.r.a.c;

public interface a<VH extends b> {
    VH a();
}
