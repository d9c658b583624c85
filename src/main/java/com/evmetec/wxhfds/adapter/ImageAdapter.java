/*
 * Shows a grid of image files as center-cropped bitmaps that Glide loads straight from each File.
 * If the listener field is set before binding, each image gets tap and long-press handlers and its
 * delete button gets a delete handler, all built from the adapter and the holder. The constructor
 * also looks up the shared FileCache and fills randomSizes with one value per file.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.listeners.ImageDeleteListener;
import app.adapter.listeners.ImageItemClickListener;
import app.adapter.listeners.ImageLongClickListener;
import app.media.util.FileCache;

public class ImageAdapter extends RecyclerView.Adapter {


    public List<File> files;
    /**
     * Holds one random integer from 300 to 799 for each file present at construction; for example,
     * Math.random() of 0.2 gives 300 + 100 = 400.
     */
    public List<Integer> randomSizes;
    public Context context;
    public FileCache fileCache;
    public Gson gson;
    public ImageListener listener;
    public RequestOptions requestOptions;

    /**
     * onDeleteClick does nothing unless overridden, so an implementer only has to supply
     * onItemClick.
     */
    public interface ImageListener {
        void onItemClick(View view, int position);

        default void onDeleteClick(View view, int position) {
        }
    }

    public ImageAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
        gson = new Gson();

        randomSizes = new ArrayList<>();
        try {
            // If getInstance throws, fileCache stays null.
            fileCache = FileCache.getInstance(context);
        } catch (Exception e) {
        }
        for (int i = 0; i < this.files.size(); i++) {
            randomSizes.add((int) (300 + Math.random() * 500));
        }

        requestOptions = new RequestOptions();
        requestOptions.centerCrop();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // asBitmap decodes the file as a single still image. The adapter's context is used here,
        // not the holder's.
        Glide.with(context).asBitmap().load(files.get(position)).apply(requestOptions).into(viewHolder.image);
        // With no listener set, this bind attaches no handlers.
        if (listener != null) {
            viewHolder.image.setOnClickListener(new ImageItemClickListener(this,viewHolder));//点击事件
            viewHolder.image.setOnLongClickListener(new ImageLongClickListener(this,viewHolder));//长按事件
            viewHolder.deleteButton.setOnClickListener(new ImageDeleteListener(this,viewHolder));//删除按钮点击事件
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView deleteButton;

        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_num);
            deleteButton = itemView.findViewById(R.id.item_image_delete);
        }
    }
}
