// Stand-in for the MZ banner library's page listener: keeps the banner's current page and lights the
// indicator of the shown item.
package com.zhouwei.mzbanner;

import androidx.viewpager.widget.ViewPager;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final MZBannerView banner;

    public IndicatorPageListener(MZBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onPageSelected(int position) {
        banner.mCurrentItem = position;
        int count = banner.mDatas.size();
        for (int index = 0; index < banner.mIndicators.size(); index++) {
            banner.mIndicators.get(index).setImageResource(index == position % count ? banner.mIndicatorRes[1] : banner.mIndicatorRes[0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
