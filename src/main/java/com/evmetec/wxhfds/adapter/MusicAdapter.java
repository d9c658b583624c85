/*
 * Lists audio files by name, one item_music row each. Binding sets the file name. When the
 * listener field is non-null, binding also attaches a play handler to the row, a long-press
 * handler that carries the bound position, and a delete handler on the row's button. The
 * constructor stores the list, builds a Gson instance and looks up the shared FileCache. The
 * listener must be assigned separately.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;

import java.io.File;
import java.util.List;

import app.adapter.listeners.MusicDeleteListener;
import app.adapter.listeners.MusicLongClickListener;
import app.adapter.listeners.MusicPlayListener;
import app.media.util.FileCache;

public class MusicAdapter extends RecyclerView.Adapter {


    /**
     * Stored as given. The row count follows its current size.
     */
    public List<File> files;
    public Context context;
    public FileCache fileCache;
    public Gson gson;
    public MusicListener listener;


    /**
     * Its methods do nothing unless overridden. A non-null listener decides whether row handlers
     * are attached.
     */
    public interface MusicListener {
        default void onPlayClick(View view, int position) {
        }

        default void onDeleteClick(View view, int position) {
        }
    }

    public MusicAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        gson = new Gson();
        /**************缓存类**********************/
        try {
            // If getInstance throws, fileCache stays null.
            fileCache = FileCache.getInstance(context);
        } catch (Exception e) {
        }
        /**************缓存类**********************/
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        File mFile = files.get(position);
        // getName gives the last path segment, so the folder part of the path is not shown.
        viewHolder.nameText.setText(mFile.getName());
        if (listener != null) {
            // The play and delete handlers receive the holder, and the long-press handler receives
            // the position as bound.
            viewHolder.itemLayout.setOnClickListener(new MusicPlayListener(this,viewHolder));//点击事件
            viewHolder.itemLayout.setOnLongClickListener(new MusicLongClickListener(this,position));//长按事件
            viewHolder.deleteButton.setOnClickListener(new MusicDeleteListener(this,viewHolder));//删除按钮点击事件
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 创建一个View，设置item的UI界面
        return new MusicViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_music, parent, false));
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, deleteButton;
        public LinearLayout itemLayout;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_music_filename);
            itemLayout = itemView.findViewById(R.id.music_linear);
            deleteButton =  itemView.findViewById(R.id.item_music_delete);
        }
    }
}
