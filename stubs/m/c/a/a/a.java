/*
 * Stand-in for an obfuscated file-search helper (not served under this name): lists every file
 * under a folder, at any depth, whose name ends with one of the given extensions (any case).
 */
package m.c.a.a;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a {

    /** Every file under dir whose name ends with one of exts (e.g. ".jpg"); empty when dir cannot be read. */
    public static List<File> a(File dir, String... exts) {
        List<File> found = new ArrayList<>();
        ArrayDeque<File> pending = new ArrayDeque<>();
        pending.push(dir);
        while (!pending.isEmpty()) {
            File[] children = pending.pop().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    pending.push(child);
                    continue;
                }
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String ext : exts) {
                    if (name.endsWith(ext.toLowerCase(Locale.ROOT))) {
                        found.add(child);
                        break;
                    }
                }
            }
        }
        return found;
    }
}
