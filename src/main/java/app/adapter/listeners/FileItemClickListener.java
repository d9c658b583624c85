/*
 * When a file row is tapped, the tap is first passed to the adapter's item listener. Then an open
 * intent is built through FileIntents for the file at the holder's current layout position, and
 * that intent is started with the adapter's context.
 */
package app.adapter.listeners;

import android.content.Intent;
import android.view.View;

import app.media.util.FileIntents;
import com.evmetec.wxhfds.adapter.FileNameAdapter;

public class FileItemClickListener implements View.OnClickListener {

    public final FileNameAdapter adapter;
    public final FileNameAdapter.FileNameViewHolder holder;

    public FileItemClickListener(final FileNameAdapter adapter, final FileNameAdapter.FileNameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int adapterPosition = holder.getLayoutPosition();
        adapter.listener.onItemClick(holder.itemLayout, adapterPosition);
        Intent intent = FileIntents.buildOpenIntent(adapter.files.get(adapterPosition).getPath());
        adapter.context.startActivity(intent);
    }
}
