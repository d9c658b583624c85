package app.listener;

import android.os.Environment;
import android.os.Message;

import com.evmetec.wxhfds.ui.fragment.MusicFragment;

import java.util.Collections;

/**
 * Searches the external storage for music files, keeps them in the fragment, writes the list cache
 * ({"path": ...} under the index plus "music", kept one day) and reports through the fragment's handler:
 * what = 1 when something was found, 0 otherwise.
 */
public class MusicFileLoader implements Runnable {
    public final MusicFragment fragment;

    public MusicFileLoader(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.files = m.c.a.a.a.a(Environment.getExternalStorageDirectory(), ".mp3", ".m4a", ".wav", ".aac", ".flac");
        for (int i = 0; i < this.fragment.files.size(); i++) {
            String value = this.fragment.gson.toJson(Collections.singletonMap("path", this.fragment.files.get(i).getAbsolutePath()));
            this.fragment.mediaHelper.put(i + "music", value, 24 * 60 * 60);
        }
        Message localMessage = new Message();
        if (this.fragment.files.size() == 0) {
            localMessage.what = 0;
        } else {
            localMessage.what = 1;
        }
        this.fragment.handler.sendMessage(localMessage);
    }
}
