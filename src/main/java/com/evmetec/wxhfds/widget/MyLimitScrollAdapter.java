/*
 * Holds a copy of an ad list and builds one row view per ad for the scrolling ticker. Each row
 * shows the ad's content and settime text. The type setting picks the text colour: white for type
 * 2 and dark grey for any other value.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.VOModel.VOAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds an UpScrollView with the backend's ads: one row per ad with its text and its time.
 * Type 2 is the home screen's ticker, drawn in white on the coloured header; any other type
 * draws dark text.
 */
public class MyLimitScrollAdapter {

    public final Context context;
    public final List<VOAdResponse.VOAd> datas = new ArrayList<>();
    public int type;

    public MyLimitScrollAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into its own list, so later changes to the caller's list do not show;
     * null leaves the adapter empty.
     */
    public void setDatas(List<VOAdResponse.VOAd> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return datas.size();
    }

    public VOAdResponse.VOAd getItem(int position) {
        return datas.get(position);
    }

    public View getView(int position) {
        // Inflates a fresh view on every call, with no parent, and the ticker adds it with its own
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ad_scroll, null);
        TextView content = view.findViewById(R.id.ad_content);
        TextView time = view.findViewById(R.id.ad_time);
        VOAdResponse.VOAd ad = getItem(position);
        content.setText(ad.content);
        time.setText(ad.settime);
        // Type must be set before getView is called, because the colour is read at that moment.
        int color = type == 2 ? Color.WHITE : Color.DKGRAY;
        content.setTextColor(color);
        time.setTextColor(color);
        return view;
    }
}
