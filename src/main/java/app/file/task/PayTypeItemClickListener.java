/*
 * Item click handler for the pay type list on the checkout screen.
 */
package app.file.task;

import android.view.View;
import android.widget.AdapterView;

import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.ui.Activity_Good;

import app.adapter.listeners.PayTypeAdapter;

/** Selects the tapped pay type (is_default "1") and clears the others. */
public class PayTypeItemClickListener implements AdapterView.OnItemClickListener {

    public final PayTypeAdapter adapter;

    public final Activity_Good good;

    public PayTypeItemClickListener(Activity_Good good, PayTypeAdapter adapter) {
        this.good = good;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Every entry is first reset to "0", so exactly one ends up as "1".
        for (VOGoodsResponse.VOPayType payType : good.payTypes) {
            payType.is_default = "0";
        }
        // pos indexes payTypes directly, so the list rows must be in the same order as payTypes.
        good.payTypes.get(pos).is_default = "1";
        // Redraws the list so the new default shows.
        adapter.notifyDataSetChanged();
    }
}
