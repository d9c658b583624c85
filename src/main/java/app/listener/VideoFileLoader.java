/*
 * Runs on a worker thread with the same order as FileKindLoader. It sets the list on the fragment,
 * then writes the cache, then sends the handler message, so the handler finds fragment.videos
 * already filled.
 */
package app.listener;

import android.os.Environment;

import com.evmetec.wxhfds.VOModel.VOFile;
import com.evmetec.wxhfds.ui.fragment.VideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the external storage for videos, keeps them in the fragment as VOFile entries, writes the
 * list cache ({"path": ...} under the index plus "video", kept one day) and reports through the
 * fragment's handler: what = 1 when something was found, 0 otherwise.
 */
public class VideoFileLoader implements Runnable {
    public final VideoFragment fragment;

    public VideoFileLoader(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<VOFile> videos = new ArrayList<>();
        // The extensions are passed in lower case, together with the storage root.
        for (File file : m.c.a.a.a.a(Environment.getExternalStorageDirectory(), ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv", ".wmv")) {
            videos.add(new VOFile(file.getAbsolutePath()));
        }
        // The list is replaced with a new one, not added to, so each scan shows only what it
        // found.
        this.fragment.videos = videos;
        // This call compiles only because VOFile is a File. The cache therefore stores these
        // videos the same way as the other kinds, under the kind "video".
        FileKindLoader.writeCache(this.fragment.fileCache, this.fragment.gson, videos, "video");
        this.fragment.handler.sendEmptyMessage(videos.isEmpty() ? 0 : 1);
    }
}
