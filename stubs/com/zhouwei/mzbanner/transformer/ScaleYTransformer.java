// Stand-in for the MZ banner library's page transformer: pages beside the centre one are drawn lower.
package com.zhouwei.mzbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setScaleY(1f - distance * (1f - MIN_SCALE));
    }
}
