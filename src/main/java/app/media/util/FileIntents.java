/*
 * getMimeType maps a path to a type through a linear scan of MIME_TYPES. buildOpenIntent wraps the
 * file and that type in a VIEW intent, and the remaining methods return or start that same intent.
 * getRootPath is separate and gives the base that other code adds its own folders to.
 */
package app.media.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Opens files in other apps: a view intent whose MIME type follows the file's extension (unknown
 * extensions give "*&#47;*", so the system offers every app), and the storage root the app's paths hang on.
 */
public class FileIntents {

    /** Extension (lower case, without the dot) and the MIME type it opens as. */
    private static final String[][] MIME_TYPES = {
            {"3gp", "video/3gpp"}, {"apk", "application/vnd.android.package-archive"},
            {"asf", "video/x-ms-asf"}, {"avi", "video/x-msvideo"}, {"bin", "application/octet-stream"},
            {"bmp", "image/bmp"}, {"c", "text/plain"}, {"conf", "text/plain"}, {"cpp", "text/plain"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"flv", "video/x-flv"}, {"gif", "image/gif"}, {"gz", "application/x-gzip"},
            {"h", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"}, {"jar", "application/java-archive"},
            {"java", "text/plain"}, {"jpeg", "image/jpeg"}, {"jpg", "image/jpeg"}, {"js", "application/x-javascript"},
            {"log", "text/plain"}, {"m3u", "audio/x-mpegurl"}, {"m4a", "audio/mp4a-latm"}, {"m4b", "audio/mp4a-latm"},
            {"m4p", "audio/mp4a-latm"}, {"m4u", "video/vnd.mpegurl"}, {"m4v", "video/x-m4v"}, {"mov", "video/quicktime"},
            {"mp2", "audio/x-mpeg"}, {"mp3", "audio/x-mpeg"}, {"mp4", "video/mp4"}, {"mpeg", "video/mpeg"},
            {"mpg", "video/mpeg"}, {"mpg4", "video/mp4"}, {"mpga", "audio/mpeg"}, {"amr", "audio/amr"},
            {"ogg", "audio/ogg"}, {"pdf", "application/pdf"}, {"png", "image/png"},
            {"pps", "application/vnd.ms-powerpoint"}, {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"prop", "text/plain"}, {"rar", "application/x-rar-compressed"}, {"rc", "text/plain"},
            {"rmvb", "audio/x-pn-realaudio"}, {"rtf", "application/rtf"}, {"sh", "text/plain"},
            {"tar", "application/x-tar"}, {"tgz", "application/x-compressed"}, {"txt", "text/plain"},
            {"wav", "audio/x-wav"}, {"wma", "audio/x-ms-wma"}, {"wmv", "audio/x-ms-wmv"},
            {"wps", "application/vnd.ms-works"}, {"xml", "text/plain"}, {"z", "application/x-compress"},
            {"zip", "application/x-zip-compressed"}, {"7z", "application/x-7z-compressed"},
            {"webp", "image/webp"}, {"jpe", "image/jpeg"},
    };

    /** The shared storage root, e.g. /storage/emulated/0. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The MIME type for the path's extension, "*&#47;*" when the extension is unknown or missing. */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        // The last dot decides the extension. For example, "backup.tar.gz" gives "gz" and
        // therefore "application/x-gzip".
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        // Locale.ROOT keeps the lowering the same on every device. For example, "PHOTO.JPG" gives
        // "jpg" and therefore "image/jpeg", even under a locale with special rules for I.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        // The first pair whose extension equals ext wins. Several extensions can share one type,
        // such as jpg, jpeg and jpe.
        for (String[] pair : MIME_TYPES) {
            if (pair[0].equals(ext)) {
                return pair[1];
            }
        }
        // Also reached for a name that ends in a dot, such as "name.", whose extension is the
        // empty string and matches no pair.
        return "*/*";
    }

    /** A view intent for the file, typed by its extension, started as a new task. */
    public static Intent buildOpenIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets openFile start the intent from any Context, not only an Activity.
        // startActivity from a Context that is not an Activity needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data and type are set in one call because setData alone clears the type and setType
        // alone clears the data.
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
        return intent;
    }

    /**
     * Returns the same intent as buildOpenIntent, under another name.
     */
    public static Intent createIntent(String path) {
        return buildOpenIntent(path);
    }

    /**
     * Returns the intent without starting it, unlike the overload below that also takes a Context.
     */
    public static Intent openDocument(String path) {
        return buildOpenIntent(path);
    }

    /** Opens the document in the app the system picks for its type. */
    public static void openDocument(Context context, String path) {
        // Documents take the same route as any other file, so the extension alone picks the target
        // app.
        openFile(context, path);
    }

    /** Opens the file in the app the system picks for its type. */
    public static void openFile(Context context, String path) {
        context.startActivity(buildOpenIntent(path));
    }
}
