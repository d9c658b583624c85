/*
 * Lists File objects by name, one item_file row each. Binding sets the name text. When the
 * listener field is non-null, binding also attaches tap, long-press and delete handlers built from
 * shared listener classes. The constructor leaves listener null, so callers assign it before rows
 * are bound.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;

import java.io.File;
import java.util.List;

import app.adapter.listeners.FileDeleteClickListener;
import app.adapter.listeners.FileItemClickListener;
import app.adapter.listeners.FileItemLongClickListener;

public class FileNameAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given. Rows show File.getName, so only the last path segment appears.
     */
    public List<File> files;
    public Context context;
    public FileNameListener listener;

    public interface FileNameListener {
        void onItemClick(View view, int position);
    }

    public FileNameAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileNameViewHolder viewHolder = (FileNameViewHolder) holder;
        File mFile = files.get(position);
        viewHolder.nameText.setText(mFile.getName());
        // The tap and delete handlers receive the holder, while the long-press handler receives
        // the position fixed at bind time.
        if (listener != null) {
            viewHolder.itemLayout.setOnClickListener(new FileItemClickListener(this,viewHolder));//点击事件
            viewHolder.itemLayout.setOnLongClickListener(new FileItemLongClickListener(this,position));//长按事件
            viewHolder.deleteButton.setOnClickListener(new FileDeleteClickListener(this,viewHolder));//删除按钮点击事件
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 创建一个View，设置item的UI界面
        return new FileNameViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_file, parent, false));
    }

    public class FileNameViewHolder extends RecyclerView.ViewHolder {


        public TextView nameText, deleteButton;
        public LinearLayout itemLayout;

        public FileNameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_file_name);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.file_linear);
            deleteButton =  itemView.findViewById(R.id.file_file_delete);
        }
    }
}
