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

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends RelativeLayout {
    /** Page click listener; the default ignores the click. */
    public interface b {
        default void a(View view, int position) {
        }
    }

    public ViewPager a;
    public MZPagerAdapter b;
    public List<?> c = new ArrayList<>();
    public int e;
    /** Neighbouring pages show beside the current one. */
    public boolean i = true;
    /** The pages loop. */
    public boolean j = true;
    public LinearLayout k;
    public ArrayList<ImageView> l = new ArrayList<>();
    /** Indicator drawables: not selected, selected. */
    public int[] m = {R.drawable.mz_indicator_normal, R.drawable.mz_indicator_selected};
    public int n;
    public int o;
    /** Side margin of the pager when neighbouring pages show. */
    public int r;
    /** Indicator alignment: 0 left, 1 centre, 2 right. */
    public int s = 1;
    public b u;
    /** Cover mode instead of the scale mode when neighbouring pages show. */
    public boolean v;
    public int delay = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (b != null && b.getCount() > 1) {
                a.setCurrentItem((a.getCurrentItem() + 1) % b.getCount());
            }
            postDelayed(this, delay);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        r = (int) (30 * getResources().getDisplayMetrics().density);
        setClipChildren(false);
        a = new ViewPager(context);
        a.setId(View.generateViewId());
        a.setClipChildren(false);
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pagerParams.setMargins(r, 0, r, 0);
        addView(a, pagerParams);
        k = new LinearLayout(context);
        k.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(s == 0 ? ALIGN_PARENT_LEFT : s == 2 ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(k, indicatorParams);
    }

    public void setBannerPageClickListener(b listener) {
        u = listener;
        if (b != null) {
            b.e = listener;
        }
    }

    /** Stops turning the pages. */
    public void b() {
        removeCallbacks(turn);
    }

    /** Starts turning the pages every delay ms. */
    public void c() {
        b();
        if (b != null && j) {
            postDelayed(turn, delay);
        }
    }

    /** Pages made from the items by the holder creator; looping shows the items 500 times over. */
    public static class MZPagerAdapter<T> extends PagerAdapter {
        public final List<T> a;
        public final m.r.a.c.a f;
        public ViewPager c;
        public boolean d;
        public b e;

        public MZPagerAdapter(List<T> datas, m.r.a.c.a creator, boolean canLoop) {
            a = datas;
            f = creator;
            d = canLoop;
        }

        /** The number of items. */
        public int b() {
            return a == null ? 0 : a.size();
        }

        @Override
        public int getCount() {
            return d ? b() * 500 : b();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % b();
            m.r.a.c.b<T> holder = f.a();
            View view = holder.a(container.getContext());
            holder.a(container.getContext(), real, a.get(real));
            view.setOnClickListener(v -> {
                if (e != null) {
                    e.a(v, real);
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
