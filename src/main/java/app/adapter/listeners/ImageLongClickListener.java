/*
 * Shows a three-item menu when an image row is long-pressed and acts on the index chosen. Index 0
 * opens a rename dialog whose positive button is an ImageRenameListener, 1 shows the file's name,
 * size, path, modified date and pixel size, and 2 passes the file to a chooser. Each branch looks
 * up the file by the holder's adapter position at the moment the item is picked.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.ImageAdapter;

import java.io.File;

import app.common.util.StringUtils;
import app.file.util.DateFormatter;
import app.file.util.FileUtils;

/**
 * 图片长按监听器
 */
public class ImageLongClickListener implements View.OnLongClickListener {
    public final ImageAdapter adapter;
    public final ImageAdapter.ImageViewHolder holder;

    public ImageLongClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // 文件长按事件
        String[] mItems = {"", "", ""};
        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
        dialog.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 重命名
                    int position = holder.getAdapterPosition();
                    AlertDialog.Builder renameDialog = new AlertDialog.Builder(adapter.context);
                    EditText editText = new EditText(adapter.context);
                    // The EditText becomes the dialog's content, and the rename listener reads the
                    // typed name from it.
                    StringUtils.setupDialog(renameDialog, "", false, "", null)
                            .setPositiveButton("", new ImageRenameListener(adapter, editText, position)).setView(editText).show();
                } else if (which == 1) {
                    // 文件信息
                    File file = adapter.files.get(holder.getAdapterPosition());
                    // 文件
                    String mFileSize = FileUtils.formatSize(file);
                    // 文件名
                    String mFileName = file.getName();
                    String mFilePath = file.getAbsolutePath();
                    String mDateTaken = DateFormatter.format(file.lastModified());

                    //创建BitmapFactory.Options对象
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile reads only the image bounds into
                    // outWidth and outHeight without allocating pixels; if the file cannot be
                    // decoded, both are -1.
                    options.inJustDecodeBounds = true;
                    //设置inJustDecodeBounds
                    BitmapFactory.decodeFile(mFilePath, options);
                    int width = options.outWidth;
                    int height = options.outHeight;

                    AlertDialog.Builder infoDialog = StringUtils.setupDialog(new AlertDialog.Builder(adapter.context), "", false, "", null);
                    StringBuilder message = StringUtils.startBuilder("", mFileName, "", mFileSize, "");
                    StringUtils.appendAll(message, mFilePath, "", mDateTaken, "");
                    // Width and then height are appended after the name, size, path and date
                    // parts.
                    infoDialog.setMessage(message.append(width).append("").append(height).toString()).show();
                } else if (which == 2) {
                    Intent intent = new Intent("");

                    intent.setType("");

                    // Uri.fromFile builds a file-scheme URI directly from the file's path.
                    Uri mUri = Uri.fromFile(adapter.files.get(holder.getAdapterPosition()));
                    intent.putExtra("", mUri);

                    // 设置弹出Activity的标记
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    adapter.context.startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
        dialog.create().show();
        // Returning false leaves the long press unconsumed, so the view may still deliver a normal
        // click when the touch ends.
        return false;
    }


}
