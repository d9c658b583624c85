/*
 * Holder creator for MZBannerView that returns a new BannerViewHolder on each request; the
 * fragment passed to the constructor is not kept.
 */
package app.listener;

import com.evmetec.wxhfds.ui.fragment.Fragment_Tab1;
import com.evmetec.wxhfds.widget.BannerViewHolder;

import com.zhouwei.mzbanner.holder.MZHolderCreator;

public class BannerHolderFactory implements MZHolderCreator<BannerViewHolder> {
    public BannerHolderFactory(Fragment_Tab1 tab) {
    }

    @Override
    public BannerViewHolder createViewHolder() {
        return new BannerViewHolder();
    }
}
