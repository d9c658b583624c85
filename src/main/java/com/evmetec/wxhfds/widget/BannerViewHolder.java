/*
 * Builds one banner page as a full-bleed ImageView and sets its picture from a drawable resource
 * id.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One banner page: a picture filling the page, bound to a drawable resource id.
 */
public class BannerViewHolder implements MZViewHolder<Integer> {
    public ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Integer data) {
        // Relies on createView having run first, because that is where imageView is created.
        imageView.setImageResource(data);
    }
}
