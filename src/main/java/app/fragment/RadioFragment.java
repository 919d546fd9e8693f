/*
 * Podcast home screen whose tabs depend on the selected area. initTabs starts the error view
 * loading and observes three sources: the selected area, a tab index from subscribed data, and the
 * area list requested with 2. The pager adapter and tab mediator are built only on the first
 * non-null area; later areas just reload the area icon. A null area or a null area list shows the
 * error view, and its retry requests the areas again.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.fragment.BaseTabFragment;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.AreaActivity;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PodcastFragmentViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

import app.util.ImageLoader2;
import app.util.IntentHelper;

import app.podcast.ui.TabPagerAdapter;

import widget.EmptyStateView;

public class RadioFragment extends BaseTabFragment<PodcastFragmentViewModel> {
    TabLayout tabLayout;
    ViewPager2 viewPager;
    ImageView areaIcon;
    TabPagerAdapter pagerAdapter;
    EmptyStateView errorView;

    private static void bindTabTitle(List<TabPagerAdapter.TabInfo> tabs, TabLayout.Tab tab, int position) {
        // titleRes is a string resource, so each tab title is resolved from resources.
        tab.setText(tabs.get(position).titleRes);
    }

    private void updateArea(RadioArea area) {
        if (area == null) {
            // With no area the content is hidden; pager and tabs are left as they are.
            errorView.showContent(false);
            return;
        }
        errorView.showContent(true);
        // The adapter null check means tabs are built once per view, from the tab list available
        // at the first non-null area.
        if (viewPager.getAdapter() == null) {
            List<TabPagerAdapter.TabInfo> tabs = viewModel.getTabs();
            pagerAdapter = new TabPagerAdapter(this, tabs);
            viewPager.setAdapter(pagerAdapter);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabTitle(tabs, tab, position));
            tabLayoutMediator.attach();
            // Jumps to the default tab without animation. The page callback is registered only
            // afterwards, so that first selection is tracked by hand on the next line.
            viewPager.setCurrentItem(viewModel.getDefaultTab(), false);
            AnalyticsTracker.trackPodcastPageChange(viewModel.getDefaultTab());
            viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        }
        ImageLoader2.loadAreaIcon(areaIcon, area.code);
    }

    /**
     * A null tab index is ignored; otherwise the pager moves to it with the default animation.
     */
    private void setCurrentPage(Integer tab) {
        if (tab != null) {
            viewPager.setCurrentItem(tab);
        }
    }

    /**
     * Only a null area list changes the view here; a loaded list never shows content itself, which
     * happens in updateArea.
     */
    private void onTabsLoaded(List<?> areas) {
        if (areas == null) {
            errorView.showContent(false);
        }
    }

    private static void requestAreas() {
        // Requests with the same argument 2 used by getAreaData in initTabs and by
        // AreaActivity.startFromFragment.
        AreaRepository.getInstance().request(2);
    }

    private void onSearchClick(View view) {
        IntentHelper.openSearchFromFragment(this, SearchActivityViewModel.podcastListType);
        AnalyticsTracker.trackPodcastSearchClick();
    }

    private void onAreaClick(View view) {
        AreaActivity.startFromFragment(this, 2);
        AnalyticsTracker.trackPodcastCountryClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        areaIcon = rootView.findViewById(R.id.ic_area);
        // The error view's retry action calls requestAreas.
        errorView = new EmptyStateView(rootView, RadioFragment::requestAreas);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this::onSearchClick);
        areaIcon.setOnClickListener(this::onAreaClick);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(PodcastFragmentViewModel.class);
    }

    @Override
    protected void initData() {
        observeTabChange();
    }

    @Override
    protected void initTabs() {
        // The error view starts loading before the observers are attached, and any of them may
        // switch it to content or error.
        errorView.load();
        viewModel.getSelectedArea().observe(getViewLifecycleOwner(), area -> updateArea((RadioArea) area));
        viewModel.getSubscribedData().observe(getViewLifecycleOwner(), tab -> setCurrentPage((Integer) tab));
        AreaRepository.getInstance().getAreaData(2).observe(this, areas -> onTabsLoaded((List<?>) areas));
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected ViewPager2 getPager() {
        return viewPager;
    }

    public void selectTab(int position) {
        // Calls made before initViews has assigned the pager are ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }
}
