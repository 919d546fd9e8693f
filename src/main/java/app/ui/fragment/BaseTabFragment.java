package app.ui.fragment;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.HomeActivityViewModel;

/**
 * Base for a fragment whose ViewPager2 of sub-tabs can be jumped to a given page from the home
 * screen.
 */
public abstract class BaseTabFragment<VM extends BaseViewModel> extends BaseViewModelFragment<VM> {

    protected abstract void initTabs();

    protected abstract int getTabIndex();

    protected abstract ViewPager2 getPager();

    /**
     * Builds the tabs, then moves the pager to the home screen's scroll target while this tab is selected.
     */
    protected final void observeTabChange() {
        initTabs();
        if (getActivity() != null) {
            HomeActivityViewModel scrollVm =
                    new ViewModelProvider(requireActivity())
                            .get(HomeActivityViewModel.class);

            // The view model is the home screen's. The observer is bound to the view lifecycle.
            scrollVm.getChildIndex().observe(
                    getViewLifecycleOwner(),
                    index -> scrollToTabPage(scrollVm, index)
            );
        }
    }

    private void scrollToTabPage(HomeActivityViewModel vm, Integer targetTabIndex) {
        Integer selectedTab = vm.getTabIndex().getValue();
        // Only the fragment whose index matches the selected home tab reacts.
        if (selectedTab == null || getTabIndex() != selectedTab) return;

        ViewPager2 pager = getPager();
        if (pager == null) return;

        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        if (adapter == null) return;

        // Out-of-range targets are ignored, and the jump is not animated.
        if (targetTabIndex >= 0 && targetTabIndex < adapter.getItemCount()) {
            pager.setCurrentItem(targetTabIndex, false);
        }
    }
}
