/*
 * Handles a video row's delete control. A click opens a confirm dialog, and only its positive
 * button acts: it deletes the file at the row's current position from storage, clears the "video"
 * cache keys, removes the entry from the adapter's list, notifies the shifted rows, and passes the
 * shorter list to FileKindLoader.writeCache.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evmetec.wxhfds.adapter.VideoAdapter;

import app.file.util.FileUtils;
import app.listener.FileKindLoader;

/**
 * Asks, then deletes the video from the storage and the list and writes the list cache anew.
 */
public class VideoDeleteListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder holder;

    public VideoDeleteListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("");
        builder.setMessage("是否确认删除该文件");
        builder.setNegativeButton("", null);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Read when the user confirms, not when the row was bound, so rows moved by
                // earlier deletions still point at their own file.
                int position = holder.getAdapterPosition();
                FileUtils.delete(adapter.files.get(position).getAbsolutePath());
                // Cache keys have the form "<index>video", so every key from 0 to size-1 is
                // dropped while the old size is still known. With two files, 0video and 1video go.
                for (int j = 0; j < adapter.files.size(); j++) {
                    adapter.fileCache.remove(j + "video");
                }
                adapter.files.remove(position);
                adapter.notifyItemRemoved(position);
                // Rows after the removed one move up by one. With five files and position 2, four
                // remain, so 4 - 2 = 2 rows are rebound.
                adapter.notifyItemRangeChanged(position, adapter.files.size() - position);
                FileKindLoader.writeCache(adapter.fileCache, adapter.gson, adapter.files, "video");
            }
        });
        builder.create().show();
    }
}
