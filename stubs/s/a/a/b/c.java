// Stand-in for commons-io's obfuscated FilenameUtils: hands on to org.apache.commons.io.FilenameUtils.
package s.a.a.b;

import org.apache.commons.io.FilenameUtils;

public class c {
    /** The extension without the dot, "" when there is none. */
    public static String a(String path) {
        return FilenameUtils.getExtension(path);
    }

    /** The name after the last separator, extension included. */
    public static String b(String path) {
        return FilenameUtils.getName(path);
    }
}
