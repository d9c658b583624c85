/*
 * Shows a three-item menu when a file row is long-pressed and acts on the chosen index. Index 0
 * opens a rename dialog whose confirm button is handled by FileRenameDialogListener. Index 1 shows
 * the file's name, size, absolute path and last-modified time. Index 2 sends the file's Uri
 * through a chooser. The row index is fixed when the listener is built, so the listener has to be
 * rebuilt whenever the row is bound to another position.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.FileNameAdapter;

import java.io.File;

import app.file.util.DateFormatter;
import app.file.util.FileUtils;

public class FileItemLongClickListener implements View.OnLongClickListener {

    /**
     * Set at construction and never refreshed, and all three menu actions index files with it.
     */
    public final int position;
    public final FileNameAdapter adapter;

    public FileItemLongClickListener(final FileNameAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        String[] values = new String[]{"", "", ""};

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index matches the order of the values array: 0 is rename, 1 is properties, 2
                // is send.
                if (i == 0) {
                    // 重命名对话框
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
                    EditText input = new EditText(adapter.context);
                    input.setHint("");
                    // Because of setCancelable(false), only the buttons close this dialog, and the
                    // null negative listener simply dismisses it.
                    dialogBuilder.setTitle("").setCancelable(false)
                            .setNegativeButton("", null)
                            .setPositiveButton("", new FileRenameDialogListener(adapter, input, position))
                            .setView(input).show();
                } else if (i == 1) {
                    // 文件属性
                    File file = adapter.files.get(position);
                    String size = FileUtils.formatSize(file);
                    String name = file.getName();
                    String absolutePath = file.getAbsolutePath();
                    // File.lastModified returns 0 when the file does not exist, so a missing file
                    // is shown with the epoch time.
                    String time = DateFormatter.format(file.lastModified());
                    new AlertDialog.Builder(adapter.context).setTitle("").setCancelable(false)
                            .setNegativeButton("", null)
                            .setMessage("" + name + "" + size + "" + absolutePath + "" + time).show();
                } else if (i == 2) {
                    Intent intent = new Intent("");
                    intent.setType("");
                    intent.putExtra("", Uri.fromFile(adapter.files.get(position)));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when adapter.context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
        builder.create().show();
        // Returning false leaves the long press unconsumed, so the view may still run its normal
        // click handling when the finger lifts.
        return false;
    }
}
