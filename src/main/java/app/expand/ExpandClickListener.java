/*
 * Click handler for an FAQ row. It toggles the holder's expandable layout, and any listener
 * attached to that layout, such as ExpandCallback, then rotates the arrow and records the new
 * state.
 */
package app.expand;

import android.view.View;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.evmetec.wxhfds.ui.expand.FaqAdapter;

public class ExpandClickListener implements View.OnClickListener
{
    public final FaqAdapter adapter;
    public final FaqAdapter.ViewHolder holder;

    public ExpandClickListener(FaqAdapter adapter, FaqAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        ExpandableLinearLayout expandable = holder.expandableLayout;
        expandable.toggle();
    }
}
