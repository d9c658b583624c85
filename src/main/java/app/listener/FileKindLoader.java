/*
 * Runs on a worker thread. Its path goes from the file list to the Target, then to the cache, then
 * to one handler message. The Target is given the list before the message is sent, so the list is
 * set when the handler reads what. writeCache is static so that other code can rebuild the same
 * cache from any list of files.
 */
package app.listener;

import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.util.StringUtils;
import app.media.util.FileCache;

/**
 * Searches the external storage for the files of one kind (by extension), hands them to the list
 * fragment, writes the list cache ({"path": ...} under the index plus the kind, kept one day) and
 * reports through the fragment's handler: what = 1 when something was found, 0 otherwise.
 */
public class FileKindLoader implements Runnable {
    /** Takes the files found. */
    public interface Target {
        void setFiles(List<File> files);
    }

    private final Handler handler;
    private final FileCache cache;
    private final Gson gson;
    private final String kind;
    private final Target target;
    private final String[] extensions;

    public FileKindLoader(Handler handler, FileCache cache, Gson gson, String kind, Target target, String... extensions) {
        this.handler = handler;
        this.cache = cache;
        this.gson = gson;
        this.kind = kind;
        this.target = target;
        this.extensions = extensions;
    }

    @Override
    public void run() {
        // The list comes from m.c.a.a.a.a, given the storage root and the extensions passed to the
        // constructor.
        List<File> files = m.c.a.a.a.a(Environment.getExternalStorageDirectory(), extensions);
        target.setFiles(files);
        writeCache(cache, gson, files, kind);
        handler.sendEmptyMessage(files.isEmpty() ? 0 : 1);
    }

    /** The list cache the delete listeners rewrite the same way. */
    public static void writeCache(FileCache cache, Gson gson, List<? extends File> files, String kind) {
        List<String> entries = new ArrayList<>();
        // i advances by whatever addJsonEntry returns. The loop ends only when that value grows
        // past files.size(), and an empty list writes nothing.
        for (int i = 0; i < files.size(); ) {
            i = StringUtils.addJsonEntry(files, i, gson, entries, i, 1);
        }
        for (int i = 0; i < entries.size(); i++) {
            cache.put(StringUtils.joinKey(String.valueOf(i), kind), entries.get(i), 24 * 60 * 60);
        }
    }
}
