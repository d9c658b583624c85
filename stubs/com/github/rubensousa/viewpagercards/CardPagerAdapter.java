// Stand-in for the card pager library's CardPagerAdapter: pages of CardViews, one per guide step.
// Callers fill `mViews` (the card views, null until a page is made) and `mData` (the steps) side by side.
package com.github.rubensousa.viewpagercards;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.guide.card.model.StepCard;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    public List<CardView> mViews = new ArrayList<>();

    public List<StepCard> mData = new ArrayList<>();

    public float baseElevation;

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        StepCard step = mData.get(position);

        CardView card = new CardView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (12 * density);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(step.getTitle());
        title.setTextSize(18);
        column.addView(title);

        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Glide.with(context).load(step.getImageUrl()).into(image);

        TextView text = new TextView(context);
        text.setText(step.getText());
        column.addView(text);

        card.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (baseElevation == 0) {
            baseElevation = card.getCardElevation();
        }
        card.setMaxCardElevation(baseElevation * 8);
        container.addView(card);
        mViews.set(position, card);
        return card;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }
}
