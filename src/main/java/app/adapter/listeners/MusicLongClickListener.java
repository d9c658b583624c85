/*
 * Shows a three-item menu when a music row is long-pressed. Index 0 opens a rename dialog backed
 * by MusicRenameListener, 1 shows the name, size, path and modified date, and 2 passes the file to
 * a chooser. Every branch uses the position fixed when the listener was built, not the holder's
 * current position.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.MusicAdapter;

import java.io.File;

import app.common.util.StringUtils;
import app.file.util.DateFormatter;
import app.file.util.FileUtils;

/**
 * 音乐长按监听器
 */
public class MusicLongClickListener implements View.OnLongClickListener {
    public final MusicAdapter adapter;
    /**
     * This index is set once in the constructor and is used for every lookup in adapter.files.
     */
    public final int position;


    public MusicLongClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        String mItems[] = {"","",""};
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setItems(mItems, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 重命名
                    AlertDialog.Builder renameDialog = new AlertDialog.Builder(adapter.context);
                    EditText editText = new EditText(adapter.context);
                    // The EditText is set as the dialog's content, with the four numbers as
                    // spacing around it, and MusicRenameListener reads the new name from it.
                    StringUtils.setupDialog(renameDialog,"",false,"",null).setPositiveButton("",
                            new MusicRenameListener(adapter,editText, position)).setView(editText, 150, 20, 70, 20).show();
                } else if (which == 1) {
                    // 文件相应信息
                    File file = adapter.files.get(position);

                    // 文件
                    String mFileSize = FileUtils.formatSize(file);
                    // 文件名
                    String mFileName = file.getName();

                    // 文件路径
                    String mFilePath = file.getAbsolutePath();
                    String mDateTaken = DateFormatter.format(file.lastModified());

                    // Unlike the image version, no pixel size is read, so the message ends with
                    // the modified date.
                    StringUtils.setupDialog(new AlertDialog.Builder(adapter.context),"",false,"",null)
                            .setMessage(StringUtils.startBuilder("", mFileName,
                                    "", mFileSize, "")
                                    .append(mFilePath).append("").append(mDateTaken).toString()).show();

                } else if (which == 2) {
                    // 共享
                    Intent intent = new Intent("");

                    intent.setType("");
                    // This is a file-scheme URI taken straight from the file at the stored
                    // position.
                    Uri mUri = Uri.fromFile(adapter.files.get(position));
                    intent.putExtra("", mUri);

                    // 设置弹出Activity的标记
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    adapter.context.startActivity(Intent.createChooser(intent, ""));

                }
            }
        });
        builder.create().show();
        // Returning false leaves the long press unconsumed.
        return false;
    }



}
