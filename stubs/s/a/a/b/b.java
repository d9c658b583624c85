// Stand-in for commons-io's obfuscated FileUtils: hands on to org.apache.commons.io.FileUtils.
package s.a.a.b;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class b {
    /** Deletes a file, or a directory with everything in it. */
    public static void a(File file) throws IOException {
        FileUtils.forceDelete(file);
    }

    /** Copies a file into a directory (made if missing), keeping or not its modification time. */
    public static void a(File srcFile, File destDir, boolean preserveFileDate) throws IOException {
        FileUtils.copyFileToDirectory(srcFile, destDir, preserveFileDate);
    }

    /** Copies a whole directory to a new place. */
    public static void b(File srcDir, File destDir) throws IOException {
        FileUtils.copyDirectory(srcDir, destDir);
    }
}
