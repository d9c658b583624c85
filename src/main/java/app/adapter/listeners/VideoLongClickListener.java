/*
 * Handles a long press on a video row. It reports the press to adapter.listener, then shows a
 * three-item menu where index 1 shows the name, size, path and modified date and index 2 passes
 * the file to a chooser. Index 0 matches neither branch, so choosing it only closes the menu.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.VideoAdapter;

import java.io.File;

import app.common.util.StringUtils;
import app.file.util.DateFormatter;
import app.file.util.FileUtils;

/**
 * 长按点击事件
 */
public class VideoLongClickListener implements View.OnLongClickListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder holder;

    public VideoLongClickListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // This layout position is used only for the callback; the menu branches reread the adapter
        // position when an item is picked.
        int position = holder.getLayoutPosition();
        adapter.listener.onLongClick(holder.itemLayout, position);

        // 文件长按事件
        String mItems[] = {"","",""};
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // There is no branch for index 0, so picking the first item runs no code.
                if (which == 1) {
                    // 文件相应信息
                    File file = adapter.files.get(holder.getAdapterPosition());

                    // 文件
                    String mFileSize = FileUtils.formatSize(file);
                    // 文件名
                    String mFileName = file.getName();

                    // 文件路径
                    String mFilePath = file.getAbsolutePath();
                    String mDateTaken = DateFormatter.format(file.lastModified());

                    StringUtils.setupDialog(new AlertDialog.Builder(adapter.context),"",false,"",null)
                            .setMessage(StringUtils.startBuilder("", mFileName,
                                    "", mFileSize, "")
                                    .append(mFilePath).append("").append(mDateTaken).toString()).show();

                } else if (which == 2) {
                    // 共享
                    Intent intent = new Intent("");

                    intent.setType("");
                    // This is a file-scheme URI for the file at the holder's current adapter
                    // position.
                    Uri mUri = Uri.fromFile(adapter.files.get(holder.getAdapterPosition()));
                    intent.putExtra("", mUri);

                    // 设置弹出Activity的标记
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    adapter.context.startActivity(Intent.createChooser(intent, ""));

                }
            }
        });
        builder.create().show();
        // Returning false leaves the long press unconsumed, so a normal click may still follow.
        return false;
    }


}
