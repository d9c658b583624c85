/*
 * Builds the home tab. A two-slide image banner sits above a grid of nine menu buttons.
 * onCreateView sizes the banner and the menu from the screen width, then sets up the MZBannerView
 * fields directly: data, indicator dots, pager adapter, starting page and listeners. A tap on any
 * menu button opens Activity_GoodLoading with an "id" extra from 1 to 9. onResume starts the
 * banner and onPause pauses it.
 */
package com.evmetec.wxhfds.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.base.BaseFragment;
import com.evmetec.wxhfds.ui.Activity_GoodLoading;
import com.zhouwei.mzbanner.IndicatorPageListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.transformer.CoverModeTransformer;
import com.zhouwei.mzbanner.transformer.ScaleYTransformer;

import java.util.ArrayList;
import java.util.List;

import app.listener.BannerClickListener;
import app.listener.BannerHolderFactory;

import org.greenrobot.eventbus.Subscribe;

public class Fragment_Tab1 extends BaseFragment implements View.OnClickListener {
    public MZBannerView mMZBanner;

    public View rootView;
    public LinearLayout menuLayout;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the kept view is still attached to an old parent, it is detached first, so it can
        // be returned and added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        }
        View mToolBarRootView = rootView.findViewById(R.id.toolbar_root);
        mToolBarRootView.setBackgroundColor(getResources().getColor(R.color.transparent));
        rootView.findViewById(R.id.close_icon).setVisibility(View.INVISIBLE);
        TextView mTitle = rootView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.app_name));
        mTitle.setTextColor(getResources().getColor(R.color.black));

        mMZBanner = (MZBannerView)rootView.findViewById(R.id.bannerView);
        menuLayout = rootView.findViewById(R.id.button_menu);

        rootView.findViewById(R.id.menu1).setOnClickListener(this);
        rootView.findViewById(R.id.menu2).setOnClickListener(this);
        rootView.findViewById(R.id.menu3).setOnClickListener(this);
        rootView.findViewById(R.id.menu4).setOnClickListener(this);
        rootView.findViewById(R.id.menu5).setOnClickListener(this);
        rootView.findViewById(R.id.menu6).setOnClickListener(this);
        rootView.findViewById(R.id.menu7).setOnClickListener(this);
        rootView.findViewById(R.id.menu8).setOnClickListener(this);
        rootView.findViewById(R.id.menu9).setOnClickListener(this);

        // Exactly two drawables, and their order is the slide order.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.home_menu_slide1);
        images.add(R.drawable.home_menu_slide2);

        //设置banner高宽
        ViewGroup.LayoutParams bannerLayoutParams = mMZBanner.getLayoutParams();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//宽度
        int padding_in_dp = 4;//内边距
        final float scale = BaseApplication.instance.getApplicationContext().getResources().getDisplayMetrics().density;
        // Doubled for both sides. Example: with a density of 2.0, (int)(4*2.0+0.5) is 8, giving 16
        // px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f) * 2;//dp换算为px
        // Example: a 1080 px screen gives 1080-16 = 1064 px, and a height of (int)(1064*0.39) =
        // 414 px.
        bannerLayoutParams.width = width-padding_in_px;
        bannerLayoutParams.height = (int)((bannerLayoutParams.width)*0.39);
        mMZBanner.setLayoutParams(bannerLayoutParams);

        mMZBanner.setBannerPageClickListener(new BannerClickListener(Fragment_Tab1.this));

        // pages, indicators and adapter of the banner
        MZBannerView banner = mMZBanner;
        BannerHolderFactory holderFactory = new BannerHolderFactory(this);
        // banner.mDatas is the same images list, so the loop below makes one indicator per image.
        banner.mDatas = images;
        // Pauses the banner while its pages, indicators and adapter are rebuilt below. onResume
        // starts it again.
        banner.pause();
        // With two images this branch always runs. It turns the MZ effect off, zeroes the pager
        // margins and clips children, so the transformer block below is skipped.
        if (images.size() < 3) {
            banner.mIsOpenMZEffect = false;
            ViewGroup.MarginLayoutParams pagerLayoutParams = (ViewGroup.MarginLayoutParams) banner.mViewPager.getLayoutParams();
            pagerLayoutParams.setMargins(0, 0, 0, 0);
            banner.mViewPager.setLayoutParams(pagerLayoutParams);
            banner.setClipChildren(true);
            banner.mViewPager.setClipChildren(true);
        }
        if (banner.mIsOpenMZEffect) {
            if (banner.mIsMiddlePageCover) {
                ViewPager pager = banner.mViewPager;
                pager.setPageTransformer(true, new CoverModeTransformer(pager));
            } else {
                banner.mViewPager.setPageTransformer(false, new ScaleYTransformer());
            }
        }
        banner.mIndicatorContainer.removeAllViews();
        banner.mIndicators.clear();
        for (int index = 0; index < banner.mDatas.size(); index++) {
            ImageView indicator = new ImageView(banner.getContext());
            // 0 aligns the dots left and 2 aligns them right. Any other value gives every dot 6 px
            // of padding on each side.
            int align = banner.mIndicatorAlign;
            if (align == 0) {
                // indicators aligned left: extra padding before the first one
                if (index == 0) {
                    indicator.setPadding((banner.mIsOpenMZEffect ? banner.mIndicatorPaddingLeft + banner.mMZModePadding : banner.mIndicatorPaddingLeft) + 6, 0, 6, 0);
                } else {
                    indicator.setPadding(6, 0, 6, 0);
                }
            } else if (align == 2) {
                // indicators aligned right: extra padding after the last one
                if (index == banner.mDatas.size() - 1) {
                    indicator.setPadding(6, 0, (banner.mIsOpenMZEffect ? banner.mMZModePadding + banner.mIndicatorPaddingRight : banner.mIndicatorPaddingRight) + 6, 0);
                } else {
                    indicator.setPadding(6, 0, 6, 0);
                }
            } else {
                indicator.setPadding(6, 0, 6, 0);
            }
            // The modulo keeps banner.mCurrentItem within the indicator count. The images list is
            // never empty here, so it cannot divide by zero.
            if (index == banner.mCurrentItem % banner.mDatas.size()) {
                indicator.setImageResource(banner.mIndicatorRes[1]);
            } else {
                indicator.setImageResource(banner.mIndicatorRes[0]);
            }
            banner.mIndicators.add(indicator);
            banner.mIndicatorContainer.addView(indicator);
        }
        // The adapter is built on the same images list, and banner.mIsCanLoop decides whether it
        // loops.
        MZBannerView.MZPagerAdapter adapter = new MZBannerView.MZPagerAdapter<>(images, holderFactory, banner.mIsCanLoop);
        banner.mAdapter = adapter;
        adapter.mViewPager = banner.mViewPager;
        adapter.mViewPager.setAdapter(adapter);
        adapter.mViewPager.getAdapter().notifyDataSetChanged();
        // start at a multiple of the page count near the middle
        int currentItem = 0;
        // The nonzero check guards the modulo in the loop. n*500/2 equals 250*n, so if
        // adapter.getRealCount() is 2 the start item is 500.
        if (adapter.canLoop && adapter.getRealCount() != 0) {
            currentItem = adapter.getRealCount() * 500 / 2;
            while (currentItem % adapter.getRealCount() != 0) {
                currentItem++;
            }
        }
        // Without looping, or with no pages, the pager starts at item 0.
        adapter.mViewPager.setCurrentItem(currentItem);
        // The adapter receives whatever banner.mBannerPageClickListener holds at this point, after
        // setBannerPageClickListener above.
        banner.mAdapter.mPageClickListener = banner.mBannerPageClickListener;
        // Removes existing listeners first, so one IndicatorPageListener is attached even when
        // this setup runs again on a reused view.
        banner.mViewPager.clearOnPageChangeListeners();
        banner.mViewPager.addOnPageChangeListener(new IndicatorPageListener(banner));

        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        int padding = 8;//内边距
        // Here the padding is not doubled. Example: at a density of 2.0 the width is 1080-16 =
        // 1064 px, and the height is (int)(1064*0.6136/3) = 217 px.
        layoutParams.width = width - (int) (padding * scale + 0.5f);
        layoutParams.height = (int)((layoutParams.width*0.6136)/3);
        menuLayout.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with start in onResume, so the banner is stopped while the fragment is paused.
        mMZBanner.pause();
    }

    @Override
    @Subscribe
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMZBanner.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, which newInstance guarantees by setting a Bundle.
        Bundle arguments = getArguments();
        arguments.getString("intent_String_tabname");
        arguments.getInt("intent_int_index");
    }


    /**
     * Creates the fragment with an empty arguments Bundle, so that onCreate can read from it.
     */
    public static Fragment_Tab1 newInstance(String title) {
        Bundle arguments = new Bundle();
        Fragment_Tab1 fragment = new Fragment_Tab1();
        fragment.setArguments(arguments);
        return fragment;
    }

    private List<String> bannerTextList = new ArrayList<>();
    private List<String> bannerUrlList = new ArrayList<>();



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the nine menu views maps to its own number, 1 to 9. The default of 1 applies
        // only to an id outside the switch. Example: menu5 starts Activity_GoodLoading with id 5.
        int gid = 1;
        switch (id){
            case R.id.menu1:gid=1;break;
            case R.id.menu2:gid=2;break;
            case R.id.menu3:gid=3;break;
            case R.id.menu4:gid=4;break;
            case R.id.menu5:gid=5;break;
            case R.id.menu6:gid=6;break;
            case R.id.menu7:gid=7;break;
            case R.id.menu8:gid=8;break;
            case R.id.menu9:gid=9;break;
        }

        Intent intent = new Intent(getActivity(), Activity_GoodLoading.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", gid);
        intent.putExtras(mBundle);
        startActivity(intent);

    }
}
