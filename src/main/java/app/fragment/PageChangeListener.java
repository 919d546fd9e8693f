/*
 * Sends each selected pager index to analytics; RadioFragment registers it after setting the
 * default page, so that first selection is tracked there instead.
 */
package app.fragment;

import androidx.viewpager2.widget.ViewPager2;

import app.core.AnalyticsTracker;

class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final RadioFragment fragment;

    PageChangeListener(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        AnalyticsTracker.trackPodcastPageChange(position);
    }
}
