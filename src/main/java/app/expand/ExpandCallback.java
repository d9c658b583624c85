package app.expand;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.evmetec.wxhfds.ui.expand.FaqAdapter;

/**
 * Bound to one list position. Keeps the arrow rotation and the adapter's expandState in step for
 * that position, which is fixed when the callback is created.
 */
public class ExpandCallback extends ExpandableLayoutListenerAdapter
{
    public final FaqAdapter adapter;
    public final FaqAdapter.ViewHolder holder;
    public final int position;

    public ExpandCallback(FaqAdapter adapter, FaqAdapter.ViewHolder holder, int position)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    // Rotates the arrow back and records the item as collapsed
    @Override
    public void onPreClose()
    {
        adapter.createRotateAnimator(holder.arrowView, 180.0F, 0.0F).start();
        adapter.expandState.put(position, false);
    }

    // Rotates the arrow and records the item as expanded
    @Override
    public void onPreOpen()
    {
        adapter.createRotateAnimator(holder.arrowView, 0.0F, 180.0F).start();
        adapter.expandState.put(position, true);
    }
}
