/*
 * Handles a long press on a package row with a three-item menu. Item 0 opens a rename dialog
 * backed by ApkRenameListener. Item 1 shows the file's name, size, path and last-modified date in
 * a dialog. Item 2 sends the file to a share chooser. Each choice looks up the file in
 * adapter.files by the row's adapter position, taken at the moment the item is tapped.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.ApkAdapter;

import java.io.File;

import app.common.util.StringUtils;
import app.file.util.DateFormatter;
import app.file.util.FileUtils;

/**
 * Long press on a package: rename, file information or share.
 */
public class ApkLongClickListener implements View.OnLongClickListener {
    public final ApkAdapter adapter;
    public final ApkAdapter.ApkViewHolder holder;

    public ApkLongClickListener(ApkAdapter adapter, ApkAdapter.ApkViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The items are blank strings. Only their order matters: the taps arrive as which 0, 1 and
        // 2 below.
        String[] mItems = {"", "", ""};
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taken when the item is tapped, so it reflects any rows removed since the menu
                // opened.
                int position = holder.getAdapterPosition();
                if (which == 0) {
                    // 重命名
                    EditText editText = new EditText(adapter.context);
                    // The rename listener keeps this position, so the rename targets the file that
                    // sat here when the dialog opened.
                    StringUtils.setupDialog(new AlertDialog.Builder(adapter.context), "", false, "", null)
                            .setPositiveButton("", new ApkRenameListener(adapter, editText, position)).setView(editText).show();
                } else if (which == 1) {
                    // 文件信息
                    File file = adapter.files.get(position);
                    // Size, name, path and date are gathered first and then joined into a single
                    // message string.
                    String mFileSize = FileUtils.formatSize(file);
                    String mFileName = file.getName();
                    String mFilePath = file.getAbsolutePath();
                    String mDateTaken = DateFormatter.format(file.lastModified());
                    StringUtils.setupDialog(new AlertDialog.Builder(adapter.context), "", false, "", null)
                            .setMessage(StringUtils.startBuilder("", mFileName, "", mFileSize, "")
                                    .append(mFilePath).append("").append(mDateTaken).toString()).show();
                } else if (which == 2) {
                    // 共享
                    Intent intent = new Intent("");
                    intent.setType("");
                    intent.putExtra("", Uri.fromFile(adapter.files.get(position)));
                    // The chooser is started through adapter.context with a new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adapter.context.startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
        builder.create().show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
