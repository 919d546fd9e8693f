/*
 * Copies each selected ViewPager2 page into a shared Ref.IntRef, so any code holding the same
 * reference reads the current page, even after swipes.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Ref;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final Ref.IntRef pageIndex;

    PageChangeCallback(Ref.IntRef pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void onPageSelected(int position) {
        this.pageIndex.element = position;
    }
}
