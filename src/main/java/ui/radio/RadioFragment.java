/*
 * Hosts the radio home screen: a tab bar over a ViewPager2, a search entry, and an area icon that
 * opens an area picker. initViews binds the views and an empty-state view whose retry requests
 * areas. initTabs starts loading and observes both the selected area and the area list. The first
 * non-null area builds the pager, tab titles and page tracking, and later areas only refresh the
 * icon. A null area or a null area list hides the content.
 */
package ui.radio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.fragment.BaseTabFragment;

import java.util.List;

import app.core.AnalyticsTracker;

import app.podcast.ui.TabPagerAdapter;

import app.util.ImageLoader2;
import app.util.IntentHelper;

import widget.EmptyStateView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.AreaActivity;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.RadioFragmentViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

/**
 * 电台主页
 */
public class RadioFragment extends BaseTabFragment<RadioFragmentViewModel> {

    TabLayout tabLayout;
    ViewPager2 viewPager;
    ImageView areaIcon;
    TabPagerAdapter pagerAdapter;
    EmptyStateView emptyStateView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio;
    }

    /**
     * Titles come from the same tabs list the pager adapter was built with, so one position
     * indexes both.
     */
    private static void setTabTitle(List<TabPagerAdapter.TabInfo> tabs, TabLayout.Tab tab, int position) {
        TabPagerAdapter.TabInfo tabInfo = tabs.get(position);
        tab.setText(tabInfo.titleRes);
    }

    private void onAreaChanged(RadioArea area) {
        if (area == null) {
            emptyStateView.showContent(false);
            return;
        }

        emptyStateView.showContent(true);

        // The adapter check makes pager setup run once; later area changes, even to another area,
        // keep the existing tabs and only reload the icon.
        if (viewPager.getAdapter() == null) {
            List<TabPagerAdapter.TabInfo> tabs = viewModel.getTabs();
            pagerAdapter = new TabPagerAdapter(this, tabs);
            viewPager.setAdapter(pagerAdapter);
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> setTabTitle(tabs, tab, position));
            mediator.attach();

            // Jumps without animation to the index from getAreaType and records that first page
            // here, because the callback is registered only afterwards and never sees this change.
            viewPager.setCurrentItem(viewModel.getAreaType(), false);
            AnalyticsTracker.trackRadioPageChange(viewModel.getAreaType());
            viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
        }

        ImageLoader2.loadAreaIcon(areaIcon, area.code);
    }

    private void onAreaListChanged(List<RadioArea> areaList) {
        // A non-null list leaves the view as it is; content is shown only by onAreaChanged.
        if (areaList == null) {
            emptyStateView.showContent(false);
        }
    }

    /**
     * Serves as the empty-state retry action, passing the same 1 that initTabs uses with
     * getAreaData.
     */
    private static void requestAreas() {
        AreaRepository.getInstance().request(1);
    }

    private void openSearch(View v) {
        IntentHelper.openSearchFromFragment(this, SearchActivityViewModel.radioListType);
        AnalyticsTracker.trackRadioSearchClick();
    }

    private void openAreaPicker(View v) {
        AreaActivity.startFromFragment(this, 1);
        AnalyticsTracker.trackRadioCountryClick();
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        areaIcon = root.findViewById(R.id.ic_area);

        // Built here so it exists before initTabs calls load on it.
        emptyStateView = new EmptyStateView(root, RadioFragment::requestAreas);

        root.findViewById(R.id.tv_search).setOnClickListener(this::openSearch);
        areaIcon.setOnClickListener(this::openAreaPicker);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(RadioFragmentViewModel.class);
    }

    @Override
    protected void initData() {
        observeTabChange();
    }

    @Override
    protected void initTabs() {
        emptyStateView.load();
        viewModel.getSelectedArea().observe(getViewLifecycleOwner(),
                area -> onAreaChanged((RadioArea) area));

        LiveData<List<RadioArea>> data = AreaRepository.getInstance().getAreaData(1);
        // Observed with the fragment's own lifecycle, unlike the selected-area observer above,
        // which uses the view lifecycle.
        data.observe(this, this::onAreaListChanged);
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }

    /**
     * Returns null until initViews has bound the pager.
     */
    @Override
    public ViewPager2 getPager() {
        return viewPager;
    }
}
