/*
 * Banner page click listener for MZBannerView that keeps a reference to the Fragment_Tab1 it was
 * created for.
 */
package app.listener;

import com.evmetec.wxhfds.ui.fragment.Fragment_Tab1;
import com.zhouwei.mzbanner.MZBannerView;

public class BannerClickListener implements MZBannerView.BannerPageClickListener {
    public final Fragment_Tab1 tab;

    public BannerClickListener(Fragment_Tab1 tab) {
        this.tab = tab;
    }
}
