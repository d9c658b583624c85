/*
 * Confirms and carries out deletion of a zip row. The click is first reported to the adapter's
 * item listener. The dialog's positive button then deletes the file, removes it from files and
 * notifies the RecyclerView. It also rebuilds the adapter's fileCache so that keys "0zip", "1zip"
 * and so on hold the Gson JSON of the remaining files in their new order. The cache keys are
 * cleared before the removal and rewritten after it, so no key keeps an entry for a shifted index.
 */
package app.adapter.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evmetec.wxhfds.adapter.ZipAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.file.util.FileUtils;

public class ZipDeleteClickListener implements View.OnClickListener {

    public final ZipAdapter adapter;
    public final ZipAdapter.ZipViewHolder holder;

    public ZipDeleteClickListener(final ZipAdapter adapter, final ZipAdapter.ZipViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This is the layout position at click time, and it is only used for the item-listener
        // callback.
        int adapterPosition = holder.getLayoutPosition();
        adapter.itemClickListener.onItemClick(holder.nameView, adapterPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("");
        builder.setMessage("是否确认删除该文件");
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消按钮，不执行任何操作
            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定按钮，删除相应位置的文件
                int position = holder.getAdapterPosition();
                // 删除文件
                File file = adapter.files.get(position);
                FileUtils.delete(file.getAbsolutePath());
                // This runs while the deleted file is still in the list, so it clears one key for
                // each of the n current files. For example, with 4 files it removes 0zip through
                // 3zip.
                for (int i = 0; i < adapter.files.size(); ++i) {
                    adapter.fileCache.remove(i + "zip");
                }
                adapter.files.remove(position);
                // 更新RecyclerView
                adapter.notifyItemRemoved(position);
                // Rebinds the rows from the removed index to the end so their positions match the
                // shortened list.
                adapter.notifyItemRangeChanged(position, adapter.files.size() - position);

                //backUp
                List<String> preFiles = new ArrayList<>();
                // Each remaining File is serialized with the adapter's Gson in list order, so the
                // cache index matches the new row index.
                for (int i = 0; i < adapter.files.size(); ++i) {
                    preFiles.add(adapter.gson.toJson(adapter.files.get(i)));
                }
                for (int i = 0; i < preFiles.size(); ++i) {
                    // The lifetime argument is TimeUnit.DAYS.toSeconds(1) = 86400. For example,
                    // after deleting one of 4 files, keys 0zip, 1zip and 2zip are written and 3zip
                    // stays cleared.
                    adapter.fileCache.put((i + "zip"), preFiles.get(i), (int) (TimeUnit.DAYS.toSeconds(1)));
                }
            }
        });
        builder.create().show();
        // Wakes one thread waiting on this listener's monitor, if there is one. Object.notify
        // requires holding that monitor, hence the synchronized block.
        synchronized (this) {
            this.notify();
        }
    }
}
