package app.listener;

import com.evmetec.wxhfds.ui.fragment.Fragment_Tab1;
import com.evmetec.wxhfds.widget.BannerViewHolder;

import m.r.a.c.a;

/**
 * The tab argument is accepted but not stored.
 */
public class BannerHolderFactory implements a<BannerViewHolder> {
    public BannerHolderFactory(Fragment_Tab1 tab) {
    }

    @Override
    public BannerViewHolder a() {
        return new BannerViewHolder();
    }
}
