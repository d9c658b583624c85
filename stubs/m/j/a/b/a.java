// Stand-in for the channel library's obfuscated cache: the channel once read.
package m.j.a.b;

public class a {
    public static String a;
}
