package app.adapter.listeners;

import android.content.Intent;
import android.view.View;

import app.media.util.FileIntents;
import com.evmetec.wxhfds.adapter.ZipAdapter;

/**
 * When a zip row is tapped, the tap is first passed to the adapter's itemClickListener. Then an
 * open intent is built through FileIntents for the file at the holder's current layout position,
 * and that intent is started with the adapter's context.
 */
public class ZipItemClickListener implements View.OnClickListener {

    public final ZipAdapter adapter;
    public final ZipAdapter.ZipViewHolder holder;

    public ZipItemClickListener(final ZipAdapter adapter, final ZipAdapter.ZipViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int adapterPosition = holder.getLayoutPosition();
        adapter.itemClickListener.onItemClick(holder.container, adapterPosition);
        Intent intent = FileIntents.buildOpenIntent(adapter.files.get(adapterPosition).getPath());
        adapter.context.startActivity(intent);
    }
}
