/*
 * Shows the child genres of one category as ViewPager2 pages, with a TabLayout labelled from each
 * TabInfo's tag. initData reads "category_id" (default -1) and asks the view model to load the
 * children. It then reads getGenres straight away, so the tabs are whatever the view model holds
 * when loadChildGenres returns. The same list feeds both the pager adapter and the tab titles,
 * which keeps their counts and positions in step.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.fragment.BaseViewModelFragment;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.GenreDetailFragmentViewModel;

import app.podcast.ui.TabPagerAdapter;

public class GenreDetailFragment extends BaseViewModelFragment<GenreDetailFragmentViewModel> {
    TabLayout tabLayout;
    ViewPager2 viewPager;

    private static void bindTabTitle(List<TabPagerAdapter.TabInfo> tabs, TabLayout.Tab tab, int position) {
        // The position indexes the same list given to TabPagerAdapter, so each tab shows the label
        // of the page at that index.
        tab.setText(tabs.get(position).tag);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            int categoryId = args.getInt("category_id", -1);
            viewModel.loadChildGenres(categoryId);
            List<TabPagerAdapter.TabInfo> tabs = viewModel.getGenres();
            TabPagerAdapter tabAdapter = new TabPagerAdapter(this, tabs);
            viewPager.setAdapter(tabAdapter);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabTitle(tabs, tab, position));
            // The mediator creates tabs only once attached, and from then on keeps tab selection
            // and the pager in sync.
            tabLayoutMediator.attach();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_genre_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // initData uses both views, so these fields must be assigned before it runs.
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(GenreDetailFragmentViewModel.class);
    }
}
