/*
 * Handles a tap on a goods row by toggling which item is the default. Tapping the current default
 * clears every flag and sets selectedGood to -1. Tapping any other item makes it the only default
 * and stores its position. In both cases the adapter redraws and the activity updates its buy
 * button text.
 */
package app.file.task;

import android.view.View;
import android.widget.AdapterView;

import com.evmetec.wxhfds.VOModel.VOGoodsResponse;
import com.evmetec.wxhfds.ui.Activity_Good;

import app.adapter.listeners.GoodsAdapter;

public class GoodItemClickListener implements AdapterView.OnItemClickListener {

    public final GoodsAdapter adapter;

    public final Activity_Good good;

    public GoodItemClickListener(Activity_Good good, GoodsAdapter adapter) {
        this.good = good;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        VOGoodsResponse.VOGood clickGood = good.goodsList.get(pos);
        // Flags are compared as the strings "1" and "0". Any other value changes nothing, but the
        // list still redraws.
        if (clickGood.is_default.equals("1")) {
            for (VOGoodsResponse.VOGood voGood : good.goodsList) {
                voGood.is_default = "0";
            }
            good.selectedGood = -1;
        } else if (clickGood.is_default.equals("0")) {
            for (VOGoodsResponse.VOGood voGood2 : good.goodsList) {
                voGood2.is_default = "0";
            }
            clickGood.is_default = "1";
            good.selectedGood = pos;
        }
        adapter.notifyDataSetChanged();
        good.updateBuyButtonText();
    }
}
