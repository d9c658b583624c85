/*
 * Handles the positive button of the package rename dialog. The typed text is trimmed. A blank
 * entry only shows a toast. Otherwise the file is renamed on disk to text + ".apk", the list entry
 * at the same index is replaced, and the cache entry for that index is overwritten.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetec.wxhfds.adapter.ApkAdapter;

import java.io.File;

import app.file.util.FileUtils;

/**
 * Renames a package to the typed name plus ".apk", in the list and in the list cache.
 */
public class ApkRenameListener implements DialogInterface.OnClickListener {
    public final ApkAdapter adapter;
    public final EditText text;
    /**
     * Fixed when the dialog is built; the dialog does not look it up again.
     */
    public final int position;

    public ApkRenameListener(ApkAdapter adapter, EditText editText, int position) {
        this.adapter = adapter;
        this.text = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: " report " becomes "report", giving "report.apk".
        String name = text.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(adapter.context, "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            FileUtils.rename(adapter.files.get(position), name + ".apk");
            // Rebuilt from the old parent folder and the new name, so the list holds the renamed
            // path.
            File file = new File(adapter.files.get(position).getParent(), name + ".apk");
            adapter.files.remove(position);
            // Removing and re-adding at the same index keeps the list order.
            adapter.files.add(position, file);
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "重命名文件成功", Toast.LENGTH_SHORT).show();
            // Replaces only the in-memory entry under the "<index>apk" key, with a JSON string
            // built by hand.
            adapter.fileCache.put(position + "apk", "{\"path\":\"" + file.getAbsolutePath() + "\"}");
        }
    }
}
