package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import androidx.viewpager2.widget.ViewPager2;

import r7.f0_2;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final f0_2 pageIndex;

    PageChangeCallback(f0_2 pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Copies the given position into the index shared with the next button.
     */
    public void c(int position) {
        this.pageIndex.a = position;
    }
}
