/*
 * Handles the delete button of a file row. It first reports the click to the adapter's item
 * listener and then shows a confirmation dialog. The positive button deletes the file on disk,
 * drops it from the adapter's files list and tells the RecyclerView which rows moved. The listener
 * keeps the holder rather than a fixed index, so the position is read again when the user
 * confirms.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.FileNameAdapter;

import java.io.File;

import app.file.util.FileUtils;

public class FileDeleteClickListener implements View.OnClickListener {

    public final FileNameAdapter adapter;
    public final FileNameAdapter.FileNameViewHolder holder;

    public FileDeleteClickListener(final FileNameAdapter adapter, final FileNameAdapter.FileNameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This is the layout position at click time, and it is only used for the item-listener
        // callback.
        int adapterPosition = holder.getLayoutPosition();
        adapter.listener.onItemClick(holder.nameText, adapterPosition);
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
                // The position is read again at confirm time because rows may have shifted while
                // the dialog was open. If the row is gone, this returns RecyclerView.NO_POSITION
                // (-1).
                int position = holder.getAdapterPosition();
                // 删除文件
                File file = adapter.files.get(position);
                FileUtils.delete(file.getAbsolutePath());
                adapter.files.remove(position);
                // 更新RecyclerView
                adapter.notifyItemRemoved(position);
                // Rebinds every row from the removed index to the end so their positions line up.
                // For example, deleting index 2 of 5 files leaves 4, so rows 2 and 3 are rebound.
                adapter.notifyItemRangeChanged(position, adapter.files.size() - position);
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
