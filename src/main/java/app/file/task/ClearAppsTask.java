/*
 * Deletes the directory or file at PathConstants.APPS_DIR when run. The activity passed to the
 * constructor is ignored, and an IOException is only printed.
 */
package app.file.task;

import com.evmetec.wxhfds.ui.Activity_RestoreResult;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ClearAppsTask implements Runnable {

    public ClearAppsTask(Activity_RestoreResult activity) {
    }

    @Override
    public void run() {
        try {
            FileUtils.forceDelete(new File(PathConstants.APPS_DIR));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
