package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;

import java.io.File;

public class DeleteAbTask implements Runnable {

    public DeleteAbTask(Activity_RestoreResult activity) {
    }

    @Override
    public void run() {
        File file = new File("/sdcard/wechathelper/wechat.ab");
        try {
            s.a.a.b.b.a(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
