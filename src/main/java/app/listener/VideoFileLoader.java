package app.listener;

import android.os.Environment;
import android.os.Message;

import com.evmetec.wxhfds.VOModel.VOFile;
import com.evmetec.wxhfds.ui.fragment.VideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the external storage for videos, keeps them in the fragment as VOFile entries (path2 and
 * size filled in), writes the list cache ({"path": ...} under the index plus "video", kept one day)
 * and reports through the fragment's handler: what = 1 when something was found, 0 otherwise.
 */
public class VideoFileLoader implements Runnable {
    public final VideoFragment fragment;

    public VideoFileLoader(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<VOFile> videos = new ArrayList<>();
        for (File file : m.c.a.a.a.a(Environment.getExternalStorageDirectory(), ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv", ".wmv")) {
            VOFile vo = new VOFile(file.getAbsolutePath());
            vo.path2 = file.getAbsolutePath();
            vo.size = file.length();
            videos.add(vo);
        }
        this.fragment.videos = videos;
        for (int i = 0; i < videos.size(); i++) {
            String value = this.fragment.gson.toJson(Collections.singletonMap("path", videos.get(i).getAbsolutePath()));
            this.fragment.mediaHelper.put(i + "video", value, 24 * 60 * 60);
        }
        Message localMessage = new Message();
        if (videos.size() == 0) {
            localMessage.what = 0;
        } else {
            localMessage.what = 1;
        }
        this.fragment.handler.sendMessage(localMessage);
    }
}
