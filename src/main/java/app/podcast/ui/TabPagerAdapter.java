/*
 * Supplies ViewPager2 pages and TabLayout titles and icons from one list of TabInfo entries,
 * indexed by page position so tab order matches list order.
 */
package app.podcast.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.view.widget.TabLayout;

public class TabPagerAdapter extends FragmentStateAdapter implements TabLayout.TabProvider {
    
    public static class TabInfo {
        public String tag;
        public Fragment fragment;
        public int titleRes;
        public int iconRes;
    }
    
    /**
     * Held as given, not copied, and every element is cast to TabInfo when read.
     */
    private final List tabs;
    
    public TabPagerAdapter(FragmentActivity activity, List tabs) {
        super(activity);
        this.tabs = tabs;
    }
    
    public TabPagerAdapter(Fragment fragment, List tabs) {
        super(fragment);
        this.tabs = tabs;
    }
    
    @Override
    public int getTabTitleRes(int position) {
        return ((TabInfo) tabs.get(position)).titleRes;
    }
    
    @Override
    public int getTabIconRes(int position) {
        return ((TabInfo) tabs.get(position)).iconRes;
    }
    
    @Override
    public Fragment createFragment(int position) {
        // Hands back the fragment already stored in the TabInfo instead of creating a new one for
        // the position.
        return ((TabInfo) tabs.get(position)).fragment;
    }
    
    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
