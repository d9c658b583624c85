// Stand-in for the MZ banner library's banner view: a ViewPager of pages made by a holder creator,
// looping and turning by itself every 3 s, with a row of indicator dots at the bottom.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmetec.wxhfds.R;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends RelativeLayout {
    /** Page click listener; the default ignores the click. */
    public interface BannerPageClickListener {
        default void onPageClick(View view, int position) {
        }
    }

    public ViewPager mViewPager;
    public MZPagerAdapter mAdapter;
    public List<?> mDatas = new ArrayList<>();
    public int mCurrentItem;
    /** Neighbouring pages show beside the current one. */
    public boolean mIsOpenMZEffect = true;
    /** The pages loop. */
    public boolean mIsCanLoop = true;
    public LinearLayout mIndicatorContainer;
    public ArrayList<ImageView> mIndicators = new ArrayList<>();
    /** Indicator drawables: not selected, selected. */
    public int[] mIndicatorRes = {R.drawable.mz_indicator_normal, R.drawable.mz_indicator_selected};
    public int mIndicatorPaddingLeft;
    public int mIndicatorPaddingRight;
    /** Side margin of the pager when neighbouring pages show. */
    public int mMZModePadding;
    /** Indicator alignment: 0 left, 1 centre, 2 right. */
    public int mIndicatorAlign = 1;
    public BannerPageClickListener mBannerPageClickListener;
    /** Cover mode instead of the scale mode when neighbouring pages show. */
    public boolean mIsMiddlePageCover;
    public int delay = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount());
            }
            postDelayed(this, delay);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        // Apart from passing attrs on, this stub reads no styled attributes, so loop,
        // neighbour-page mode, indicator alignment and padding keep their field defaults; the
        // library's banner reads these from its XML attributes.
        super(context, attrs);
        mMZModePadding = (int) (30 * getResources().getDisplayMetrics().density);
        setClipChildren(false);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setClipChildren(false);
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pagerParams.setMargins(mMZModePadding, 0, mMZModePadding, 0);
        addView(mViewPager, pagerParams);
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(mIndicatorAlign == 0 ? ALIGN_PARENT_LEFT : mIndicatorAlign == 2 ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicatorContainer, indicatorParams);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mBannerPageClickListener = listener;
        if (mAdapter != null) {
            mAdapter.mPageClickListener = listener;
        }
    }

    /** Stops turning the pages. */
    public void pause() {
        removeCallbacks(turn);
    }

    /** Starts turning the pages every delay ms. */
    public void start() {
        pause();
        if (mAdapter != null && mIsCanLoop) {
            postDelayed(turn, delay);
        }
    }

    /** Pages made from the items by the holder creator; looping shows the items 500 times over. */
    public static class MZPagerAdapter<T> extends PagerAdapter {
        public final List<T> mDatas;
        public final MZHolderCreator mMZHolderCreator;
        public ViewPager mViewPager;
        public boolean canLoop;
        public BannerPageClickListener mPageClickListener;

        public MZPagerAdapter(List<T> datas, MZHolderCreator creator, boolean canLoop) {
            mDatas = datas;
            mMZHolderCreator = creator;
            this.canLoop = canLoop;
        }

        /** The number of items. */
        public int getRealCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public int getCount() {
            return canLoop ? getRealCount() * 500 : getRealCount();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % getRealCount();
            MZViewHolder<T> holder = mMZHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, mDatas.get(real));
            view.setOnClickListener(v -> {
                if (mPageClickListener != null) {
                    mPageClickListener.onPageClick(v, real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
