package app.listener;

import android.os.Environment;
import android.os.Message;

import com.evmetec.wxhfds.ui.fragment.ZipFragment;

import java.util.Collections;

/**
 * Searches the external storage for archives, keeps them in the fragment, writes the list cache
 * ({"path": ...} under the index plus "zip", kept one day) and reports through the fragment's handler:
 * what = 1 when something was found, 0 otherwise.
 */
public class ZipFileLoader implements Runnable {
    public final ZipFragment fragment;

    public ZipFileLoader(ZipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.files = m.c.a.a.a.a(Environment.getExternalStorageDirectory(), ".zip", ".rar", ".7z");
        for (int i = 0; i < this.fragment.files.size(); i++) {
            String value = this.fragment.gson.toJson(Collections.singletonMap("path", this.fragment.files.get(i).getAbsolutePath()));
            this.fragment.mediaHelper.put(i + "zip", value, 24 * 60 * 60);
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
