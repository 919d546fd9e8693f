/*
 * Reports each page selected in the radio ViewPager2 to analytics by its position. RadioFragment
 * registers it once the pager is set up.
 */
package ui.radio;

import androidx.viewpager2.widget.ViewPager2;

import app.core.AnalyticsTracker;

/**
 * 页面切换回调，统计页面变化。
 */
class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

    final RadioFragment fragment;

    PageChangeCallback(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        AnalyticsTracker.trackRadioPageChange(position);
    }
}
