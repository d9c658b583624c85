/*
 * Runnable that searches external storage for files matching the file name its host activity
 * received. It stores the name and the results on the fragment, then reports through the
 * fragment's handler.
 */
package app.listener;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.evmetec.wxhfds.ui.fragment.FileNameFragment;

import app.media.util.FileIntents;

public class FileNameLoader implements Runnable {
    public final FileNameFragment fragment;

    public FileNameLoader(FileNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // fileName must be set first, because the search below reads it back from the fragment.
        this.fragment.fileName = this.fragment.getActivity().getIntent().getStringExtra("filename");
        this.fragment.files = FileIntents.findFilesByName(Environment.getExternalStorageDirectory(), this.fragment.fileName);
        Log.d("aaa", "run: " + this.fragment.files.size());
        Message localMessage = new Message();
        // what = 0 when nothing was found, 1 otherwise
        if (this.fragment.files.size() == 0) {
            localMessage.what = 0;
        } else {
            localMessage.what = 1;
        }
        this.fragment.handler.sendMessage(localMessage);
    }
}
