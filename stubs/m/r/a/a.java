// Stand-in for the MZ banner library's page listener: keeps the banner's current page and lights the
// indicator of the shown item.
package m.r.a;

import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.MZBannerView;

public class a implements ViewPager.OnPageChangeListener {
    private final MZBannerView banner;

    public a(MZBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onPageSelected(int position) {
        banner.e = position;
        int count = banner.c.size();
        for (int index = 0; index < banner.l.size(); index++) {
            banner.l.get(index).setImageResource(index == position % count ? banner.m[1] : banner.m[0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
