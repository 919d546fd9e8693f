/*
 * Container for one search tab: it first shows a recommendation fragment chosen by the list_type
 * argument, then swaps in the matching results fragment once the shared search model publishes the
 * first non-empty query. Both children live in fl_content and replace each other there. After the
 * swap the results fragment observes the same activity-scoped model itself, so this class does
 * nothing with later queries.
 */
package search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;

import app.ui.fragment.BaseViewModelFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

public class SearchFragment extends BaseViewModelFragment<SearchActivityViewModel> {

    Fragment listFragment;
    Fragment searchFragment;

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without a list_type entry the podcast tab is used; with no arguments at all nothing
            // is created or observed.
            int listType = arguments.getInt("list_type", SearchActivityViewModel.podcastListType);
            createListFragment(listType);
            showFragment(listFragment);

            FragmentActivity activity = getActivity();
            if(activity != null) {
                viewModel = new ViewModelProvider(activity).get(SearchActivityViewModel.class);
                viewModel.getSuggestions().observe(getViewLifecycleOwner(), s -> onQueryChanged(listType, (String) s));
            }
        }
    }

    /**
     * Radio, podcast and episode types each map to their own recommendation fragment; any other
     * value leaves listFragment unassigned.
     */
    private void createListFragment(int listType) {
        if (listType == SearchActivityViewModel.radioListType) {
            listFragment = new SearchRadioRecommendFragment();
        } else if (listType == SearchActivityViewModel.podcastListType) {
            listFragment = new SearchPodcastRecommendFragment();
        } else if (listType == SearchActivityViewModel.episodeListType) {
            listFragment = new SearchEpisodeRecommendFragment();
        }
    }

    private void createSearchFragment(int listType) {
        if (listType == SearchActivityViewModel.radioListType) {
            searchFragment = new SearchRadioFragment();
        } else if (listType == SearchActivityViewModel.podcastListType) {
            searchFragment = new SearchPodcastFragment();
        } else if (listType == SearchActivityViewModel.episodeListType) {
            searchFragment = new SearchEpisodeFragment();
        }
    }


    private void onQueryChanged(int listType, String query) {
        // The null check makes the swap happen once: later queries, or an empty query, leave the
        // current child in place.
        if (!TextUtils.isEmpty(query) && searchFragment == null) {
            createSearchFragment(listType);
            showFragment(searchFragment);
        }
    }

    private void showFragment(Fragment who) {
        // replace removes whatever child is in fl_content, and commit only schedules the
        // transaction, so the new fragment appears after the current call returns.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, who).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    protected void initListeners() {
    }


    @Override
    public void onPause() {
        super.onPause();
        ((LifecycleRegistry) getViewLifecycleOwner().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LifecycleRegistry) getViewLifecycleOwner().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);

    }
}
