/*
 * Shows a list of files in a RecyclerView, one row per File with its name, using the item_word
 * layout. The list is held by reference, so callers change it and then notify the adapter
 * themselves. Row click, long click and the delete button each get their own listener object. They
 * are attached only if itemClickListener is set when the row is bound, and each receives this
 * adapter plus either the row's holder or its bound position.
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

import app.adapter.listeners.WordDeleteListener;
import app.adapter.listeners.WordLongClickListener;
import app.adapter.listeners.WordOpenListener;
import app.media.util.FileCache;

public class WordAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<File> files;
    public FileCache fileCache;

    public Gson gson;
    /**
     * Works only as an on/off switch: the interface is empty and carries no callback, and a
     * non-null value is what makes onBindViewHolder attach the row listeners.
     */
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {}

    public WordAdapter(Context context, List<File> filePaths) {
        this.files = filePaths;
        this.context = context;
        this.gson = new Gson();

        try {
            // Any failure here is swallowed, and fileCache then stays null.
            fileCache = FileCache.getInstance(this.context);
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates WordViewHolder rows.
        final WordViewHolder wordViewHolder = (WordViewHolder) holder;
        wordViewHolder.nameView.setText(files.get(position).getName());
        if (this.itemClickListener != null) {
            wordViewHolder.container.setOnClickListener(new WordOpenListener(this, wordViewHolder));
            // The position is fixed at bind time, unlike the holder passed to the other two
            // listeners.
            wordViewHolder.container.setOnLongClickListener(new WordLongClickListener(this,  position));
            wordViewHolder.deleteView.setOnClickListener(new WordDeleteListener(this,  wordViewHolder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row its parent's layout params while leaving
        // the attaching to RecyclerView.
        return new WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;
        public TextView deleteView;

        public WordViewHolder(View view) {
            super(view);
            // Each lookup returns null if item_word lacks the id, and that null would then fail in
            // onBindViewHolder.
            nameView = (TextView) view.findViewById(R.id.item_word_name);
            container = (LinearLayout) view.findViewById(R.id.word_linear);
            deleteView = (TextView) view.findViewById(R.id.file_word_delete);
        }
    }
}
