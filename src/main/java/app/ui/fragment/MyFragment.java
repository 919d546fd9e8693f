/*
 * Tabbed screen whose pages come from the view model's tab list, wired into a ViewPager2 and a
 * TabLayout. Tabs are built on first visibility through observeTabChange, which afterwards lets
 * the home screen switch the inner page while this fragment's tab is the selected one.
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
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.MyFragmentViewModel;

/**
 * 我的
 */
public class MyFragment extends BaseTabFragment<MyFragmentViewModel> {
    TabLayout tabLayout;
    ViewPager2 viewPager;
    TabPagerAdapter tabAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }


    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(MyFragmentViewModel.class);

    }

    @Override
    protected void onFirstVisible() {
        observeTabChange();
    }

    @Override
    protected void initTabs() {
        // The same list feeds the adapter and the title callback, so tab positions and titles stay
        // aligned.
        List<TabPagerAdapter.TabInfo> items = viewModel.getItems();
        tabAdapter = new TabPagerAdapter(this, items);
        viewPager.setAdapter(tabAdapter);
        // attach runs after setAdapter; the mediator then creates one tab per adapter item and
        // calls bindTabTitle for each position.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> bindTabTitle(items, tab, position)).attach();

    }

    private static void bindTabTitle(List<TabPagerAdapter.TabInfo> items, TabLayout.Tab tab, int position) {
        tab.setText(items.get(position).titleRes);
    }

    @Override
    protected int getTabIndex() {
        // Compared with the home view model's selected tab index; inner page switches are applied
        // only when they match.
        return 2;
    }

    @Override
    public ViewPager2 getPager() {
        return viewPager;
    }

}
