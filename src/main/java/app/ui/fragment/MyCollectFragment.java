/*
 * Favourites page with tabs. The view model supplies the tab items, a TabPagerAdapter gives the
 * ViewPager2 one page per item, and TabLayoutMediator names each tab from its item's title
 * resource. The base class calls initViewModel, initViews and initData in that order, so viewModel
 * and both views exist when the pager is built.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.podcast.ui.TabPagerAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.MyLocalFavoriteViewModel;

/**
 * The favourites tab of the "My" page: favourite stations and favourite episodes.
 */
public class MyCollectFragment extends BaseViewModelFragment<MyLocalFavoriteViewModel> {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_collect;
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(MyLocalFavoriteViewModel.class);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        // The adapter and the mediator's lambda share this one list, so each tab position indexes
        // the same item its page was built from.
        List<TabPagerAdapter.TabInfo> items = viewModel.getItems();
        viewPager.setAdapter(new TabPagerAdapter(this, items));
        // attach creates the tabs now and keeps them in step with the pager's pages.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(items.get(position).titleRes)).attach();
    }
}
