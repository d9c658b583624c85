/*
 * Static helpers for building strings, checking files, setting up dialogs and writing cache
 * entries. They hold no state. The builder helpers append their arguments in order through
 * StringBuilder.append, so null parts appear as "null". The rename and info listeners use
 * setupDialog and startBuilder.
 */
package app.common.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** Small string, file and dialog helpers shared by the screens and tasks. */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Example: startBuilder("a", 1, "b") gives a builder holding "a1b".
     */
    public static StringBuilder startBuilder(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String join(Object... parts) {
        return startBuilder(parts).toString();
    }

    /**
     * Example: joinKey("3", "apk") gives "3apk", the same shape as the list cache keys.
     */
    public static String joinKey(String index, String kind) {
        return index + kind;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Appends to the caller's builder, so reusing one builder makes the text grow with each call.
     */
    public static String formatProgress(StringBuilder builder, int progress, String suffix) {
        return builder.append(progress).append(suffix).toString();
    }

    /** Title, cancelable flag and negative button of a dialog, returning the builder for more. */
    public static AlertDialog.Builder setupDialog(AlertDialog.Builder builder, String title, boolean cancelable,
                                                  String negative, DialogInterface.OnClickListener listener) {
        // The same listener handles the negative button. Passing null means that button only
        // closes the dialog.
        return builder.setTitle(title).setCancelable(cancelable).setNegativeButton(negative, listener);
    }

    /** Adds the cache entry {"path": ...} of files[index] to out and returns the next index. */
    public static int addJsonEntry(List<? extends File> files, int index, Gson gson, List<String> out, int current, int step) {
        // Gson serializes a one-entry map, so the path is escaped as JSON. The return value does
        // not depend on index: current 2 and step 1 return 3.
        out.add(gson.toJson(Collections.singletonMap("path", files.get(index).getAbsolutePath())));
        return current + step;
    }
}
