/*
 * Lists video entries by name from VOFile objects, one item_video row each. If the listener field
 * is set before binding, the row gets play and long-press handlers and the delete button gets a
 * delete handler, each built from the adapter and the holder. The constructor also builds a Gson
 * instance and looks up the shared FileCache.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOFile;

import java.util.List;

import app.adapter.listeners.VideoDeleteListener;
import app.adapter.listeners.VideoLongClickListener;
import app.adapter.listeners.VideoPlayListener;
import app.media.util.FileCache;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Rows show VOFile.getName. The list is read at bind time, so changes appear only after the
     * adapter is notified.
     */
    public List<VOFile> files;
    public Context context;
    public FileCache fileCache;
    public Gson gson;
    public VideoListener listener;


    /**
     * Its methods do nothing unless overridden. A non-null listener decides whether row handlers
     * are attached.
     */
    public interface VideoListener {
        default void onPlayClick(View view, int position) {
        }

        default void onLongClick(View view, int position) {
        }
    }

    public VideoAdapter(Context context, List<VOFile> files) {
        this.files = files;
        this.context = context;
        gson = new Gson();
        try {
            // If getInstance throws, fileCache stays null.
            fileCache = FileCache.getInstance(context);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VOFile vo = files.get(position);
        viewHolder.nameText.setText(vo.getName());
        // Without a listener, binding only sets the name.
        if (listener != null) {
            viewHolder.itemLayout.setOnClickListener(new VideoPlayListener(this,viewHolder));//点击事件
            viewHolder.itemLayout.setOnLongClickListener(new VideoLongClickListener(this,viewHolder));//长按事件
            viewHolder.deleteButton.setOnClickListener(new VideoDeleteListener(this,viewHolder));//删除按钮点击事件
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_video, parent, false));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText,deleteButton;
        public RelativeLayout itemLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ImageView cover = (ImageView) itemView.findViewById(R.id.file_video_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_video_name);
            itemLayout = itemView.findViewById(R.id.video_linear);
            deleteButton = itemView.findViewById(R.id.file_video_delete);
        }
    }
}
