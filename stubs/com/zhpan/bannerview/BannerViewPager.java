// Stand-in for zhpan BannerViewPager's com.zhpan.bannerview.BannerViewPager (JitPack only, not served):
// a small working banner (a ViewPager2 with an optional IndicatorView) with the members the app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

/**
 * A ViewPager2 with an optional indicator that follows the selected page. Unlike the library, it
 * neither loops its pages nor plays them automatically.
 */
public class BannerViewPager<T> extends RelativeLayout {
    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicatorView;
    private Lifecycle lifecycle;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.onPageSelected(position);
                }
            }
        });
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    /**
     * The library keeps indicator options until create, but these setters here only reach an
     * indicator that is already set, so setIndicatorView must be called first.
     */
    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        if (indicatorView != null) {
            indicatorView.setSliderColor(normalColor, checkedColor);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int indicatorGap) {
        if (indicatorView != null) {
            indicatorView.setSliderGap(indicatorGap);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorHeight(int indicatorHeight) {
        if (indicatorView != null) {
            indicatorView.setSliderHeight(indicatorHeight);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        if (indicatorView != null) {
            indicatorView.setSlideMode(slideMode);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int indicatorStyle) {
        if (indicatorView != null) {
            indicatorView.setIndicatorStyle(indicatorStyle);
        }
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * The lifecycle is only stored here; nothing observes it.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycleRegistry) {
        this.lifecycle = lifecycleRegistry;
        return this;
    }

    public void create(List<T> data) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        adapter.setData(data);
        viewPager.setAdapter(adapter);
        if (indicatorView != null) {
            indicatorView.setPageSize(adapter.getItemCount());
            indicatorView.onPageSelected(0);
        }
    }

    public List<T> getData() {
        return adapter == null ? null : adapter.getData();
    }

    /** Nothing to release: this stand-in runs no auto-scroll loop. */
    public void onDestroy() {
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
