/*
 * Opens a tapped document row with the intent FileIntents builds from the file's path, started
 * through the adapter's context.
 */
package app.adapter.listeners;

import android.content.Intent;
import android.view.View;

import com.evmetec.wxhfds.adapter.WordAdapter;

import app.media.util.FileIntents;

/**
 * Opens the tapped document with the viewer intent of its type.
 */
public class WordOpenListener implements View.OnClickListener {

    public final WordAdapter adapter;
    public final WordAdapter.WordViewHolder holder;

    public WordOpenListener(final WordAdapter adapter, final WordAdapter.WordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The layout position is the row as it is currently drawn. The file is looked up in
        // adapter.files by that index.
        int adapterPosition = holder.getLayoutPosition();
        Intent intent = FileIntents.buildOpenIntent(adapter.files.get(adapterPosition).getPath());
        adapter.context.startActivity(intent);
    }
}
