// Stand-in for the card pager library's ShadowTransformer: while paging, the card nearest the
// centre is raised (elevation) and, with scaling on (enableScaling(true)), drawn larger than its neighbours.
package com.github.rubensousa.viewpagercards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class ShadowTransformer implements ViewPager.PageTransformer {

    public final ViewPager viewPager;

    public final CardAdapter adapter;

    public boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    /** Turns the enlarging of the centred card on or off. */
    public void enableScaling(boolean enable) {
        scalingEnabled = enable;
        CardView current = adapter.getCardViewAt(viewPager.getCurrentItem());
        if (current != null) {
            float scale = enable ? 1.1f : 1f;
            current.animate().scaleX(scale).scaleY(scale);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float nearness = 1f - Math.min(1f, Math.abs(position));
        if (scalingEnabled) {
            page.setScaleX(1f + 0.1f * nearness);
            page.setScaleY(1f + 0.1f * nearness);
        }
        float base = adapter.getBaseElevation();
        if (page instanceof CardView && base > 0) {
            ((CardView) page).setCardElevation(base + base * 7 * nearness);
        }
    }
}
