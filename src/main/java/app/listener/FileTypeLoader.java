/*
 * Runnable that reads the file type extra from its host activity, collects matching files from
 * external storage into the fragment, and signals the outcome through the fragment's handler.
 */
package app.listener;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.evmetec.wxhfds.ui.fragment.FileTypeFragment;

public class FileTypeLoader implements Runnable {
    public final FileTypeFragment fragment;

    public FileTypeLoader(FileTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.fileType = this.fragment.getActivity().getIntent().getStringExtra("filetype");
        // The type gets a leading dot before the call, so an extra of pdf is passed as .pdf.
        this.fragment.files = m.c.a.a.a.a(Environment.getExternalStorageDirectory(), "." + this.fragment.fileType);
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
