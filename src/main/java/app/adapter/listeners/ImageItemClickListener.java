/*
 * When an image row is tapped, the tap is first passed to the adapter's item listener. Then an
 * open intent is built through FileIntents for the file at the holder's current layout position,
 * and that intent is started with the adapter's context.
 */
package app.adapter.listeners;

import android.content.Intent;
import android.view.View;

import app.media.util.FileIntents;
import com.evmetec.wxhfds.adapter.ImageAdapter;

public class ImageItemClickListener implements View.OnClickListener {

    public final ImageAdapter adapter;
    public final ImageAdapter.ImageViewHolder holder;

    public ImageItemClickListener(final ImageAdapter adapter, final ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int adapterPosition = holder.getLayoutPosition();
        adapter.listener.onItemClick(holder.image, adapterPosition);
        Intent intent = FileIntents.buildOpenIntent(adapter.files.get(adapterPosition).getPath());
        adapter.context.startActivity(intent);
    }
}
