/*
 * Handles the delete button on an image row. The tap is first reported to the adapter's listener,
 * then a confirmation dialog opens, and only its positive button deletes the file on disk and
 * removes the row from adapter.files. It also rebuilds adapter.fileCache so that the keys "0",
 * "1", ... again match the shifted list. The old keys are cleared before the list shrinks and are
 * refilled afterwards from the new list.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

import app.common.util.StringUtils;
import app.file.util.FileUtils;

/**
 * 删除点击事件
 */
public class ImageDeleteListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final ImageAdapter.ImageViewHolder holder;

    public ImageDeleteListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The layout position is read now for the listener callback; the confirm handler reads the
        // adapter position again when it runs, because the list may change while the dialog is
        // open.
        int position = holder.getLayoutPosition();
        adapter.listener.onDeleteClick(holder.image, position);

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("");
        builder.setMessage("\u662f\u5426\u786e\u8ba4\u5220\u9664\u8be5\u6587\u4ef6");
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 删除真实文件
                int adapterPosition = holder.getAdapterPosition();
                FileUtils.delete(adapter.files.get(adapterPosition).getAbsolutePath());

                // 删除缓存
                for (int j = 0; j < adapter.files.size(); j++) {
                    String key = String.valueOf(j);
                    adapter.fileCache.remove(key);
                }

                // 删除列表
                adapter.files.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                // Rows from adapterPosition to the end have moved up by one. For example, with 5
                // files and index 2 deleted, 4 remain and the range is start 2, count 2, which
                // rebinds indices 2 and 3.
                adapter.notifyItemRangeChanged(adapterPosition, adapter.files.size() - adapterPosition);

                // 重新写入缓存
                List<String> data = new ArrayList<String>();
                int k = 0;
                // The loop ends only when the index returned by addJsonEntry reaches the list
                // size, so each call must return an index past the one it received.
                while (k < adapter.files.size()) {
                    k = StringUtils.addJsonEntry(adapter.files, k, adapter.gson, data, k, 1);
                }

                for (int index = 0; index < data.size(); index++) {
                    String key = String.valueOf(index);
                    String value = data.get(index);
                    // 24 * 60 * 60 = 86400, and every rebuilt entry is stored with this same
                    // value.
                    int cachePeriod = (24 * 60 * 60);
                    adapter.fileCache.put(key, value, cachePeriod);
                }
            }
        });
        builder.create().show();
        // Wakes one thread, if any, that is waiting on this listener's monitor; it runs as soon as
        // the dialog is shown, not after confirmation.
        synchronized (this) {
            notify();
        }
    }
}
