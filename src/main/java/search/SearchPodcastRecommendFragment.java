/*
 * Podcast recommendations shown before a search: the view model's best-podcasts LiveData fills a
 * PodcastAdapter that the base class gets from createAdapter. Tapping a row opens the podcast
 * detail and logs the click.
 */
package search;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import app.core.AnalyticsTracker;
import app.podcast.ui.ClickableListAdapter;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchPodcastRecommendVM;

import ui.adapter.PodcastAdapter;

/**
 * Podcast search tab before a query: the history, then the best podcasts.
 */
public class SearchPodcastRecommendFragment extends SearchRecommendFragment<SearchPodcastRecommendVM> {
    private final String tag = "SearchPodcastRecommendFragment";
    private PodcastAdapter podcastAdapter;

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchPodcastRecommendVM.class);
        // getViewLifecycleOwner throws when the fragment has no view, so this must run once the
        // view exists.
        viewModel.observeLifecycle(getViewLifecycleOwner());
        viewModel.getBestPodcasts().observe(getViewLifecycleOwner(), podcasts -> showPodcasts((List<Podcast>) podcasts));
    }

    @Override
    protected ClickableListAdapter createAdapter() {
        podcastAdapter = new PodcastAdapter();
        podcastAdapter.setItemClickListener((v, position, item) -> {
            // The row's icon view is passed along with the podcast to the detail screen.
            IntentHelper.openPodcastDetailWithIcon(this, (Podcast) item, v.findViewById(R.id.icon));
            AnalyticsTracker.trackPodcastDetailClick(tag, (Podcast) item);
        });
        return podcastAdapter;
    }

    private void showPodcasts(List<Podcast> podcasts) {
        updateEmptyState(podcasts == null, podcasts != null && podcasts.isEmpty());
        // Data can arrive before createAdapter has set the field; such a list is only used for the
        // empty state.
        if (podcastAdapter != null) podcastAdapter.submitList(podcasts);
    }

    @Override
    protected void refreshData() {
        viewModel.requestPodcasts();
    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.podcastListType;
    }
}
