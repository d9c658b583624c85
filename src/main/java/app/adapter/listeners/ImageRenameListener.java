/*
 * Renames an image when the rename dialog is confirmed. The trimmed input plus ".jpg" becomes the
 * new name in the same folder, the list entry at the stored position is replaced by the new File,
 * the adapter redraws, and the JSON of that File is cached under the position's key.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetec.wxhfds.adapter.ImageAdapter;

import java.io.File;

import app.file.util.FileUtils;

/**
 * 图片重命名事件
 */
public class ImageRenameListener implements DialogInterface.OnClickListener {
    public final ImageAdapter adapter;
    public final EditText text;
    public final int position;

    public ImageRenameListener(ImageAdapter adapter, EditText editText, int position) {
        this.adapter = adapter;
        this.text = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = text.getText().toString().trim();
        // Input that is empty after trimming only shows a toast and leaves the file, the list and
        // the cache unchanged.
        if (name.equals("")) {
            Toast.makeText(adapter.context, "\u8F93\u5165\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT).show();
        } else {
            // 文件重命名
            FileUtils.rename(adapter.files.get(position), new StringBuilder().append(name).append(".jpg").toString());
            String mPath = adapter.files.get(position).getParent();
            // The new File is built from the parent path and the input, whatever rename returned.
            // For example, " trip " in folder dir gives dir/trip.jpg.
            File file = new File(new StringBuilder().append(mPath).append("/").append(name).append(".jpg").toString());

            //刷新列表
            adapter.files.remove(position);
            adapter.files.add(position, file);
            // Every row is redrawn, not just the renamed one.
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "\u91CD\u547D\u540D\u6587\u4EF6\u6210\u529F", Toast.LENGTH_SHORT).show();

            //写入缓存
            String key = String.valueOf(position);
            String value = adapter.gson.toJson(file);
            // Unlike the delete listeners' puts, this one passes no 86400 argument.
            adapter.fileCache.put(key, value);

        }

    }
}
