/*
 * Podcast results tab: the base class feeds queries into updateSearchKey and calls
 * requestPodcasts, while setupViews builds a list whose adapter receives each podcast list from
 * the view model, opens a detail screen on click and asks for more results near the end.
 */
package search;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import radio.fm.live.online.podcasts.player.free.podio.R;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchPodcastFragmentViewModel;

import app.util.IntentHelper;

import ui.adapter.PodcastAdapter;

public class SearchPodcastFragment extends BaseSearchFragment<SearchPodcastFragmentViewModel> {

    private final String tag = "SearchPodcastFragment";

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchPodcastFragmentViewModel.class);
    }

    @Override
    protected boolean submitQuery(String query) {
        // The returned boolean decides whether the base class shows loading, refreshes and records
        // history for this query.
        return viewModel.updateSearchKey(query);
    }

    @Override
    protected void refreshData() {
        viewModel.requestPodcasts();
    }

    private void showPodcasts(PodcastAdapter adapter, List<Podcast> podcasts) {
        // Null means loading and an empty list means no results; either way the list goes to the
        // adapter as is.
        updateEmptyState(podcasts == null, podcasts != null && podcasts.isEmpty());
        adapter.submitList(podcasts);
    }

    @Override
    protected void setupViews() {
        PodcastAdapter adapter = new PodcastAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        viewModel.getPodcasts().observe(getViewLifecycleOwner(), podcastList -> showPodcasts(adapter, (List<Podcast>) podcastList));
        adapter.setItemClickListener((v, position, item) -> onPodcastClick(v, position, (Podcast) item));
        adapter.setPageChangeListener((currentPosition, total) -> loadMoreIfNeeded(currentPosition, total));

    }

    private void onPodcastClick(View v, int position, Podcast podcast) {
        IntentHelper.openPodcastDetailWithIcon(this, podcast, v.findViewById(R.id.icon));
        AnalyticsTracker.trackPodcastDetailClick(tag, podcast);
    }

    private void loadMoreIfNeeded(int currentPosition, int total) {
        int leftItems = total - currentPosition;
        // With 20 items loaded, position 16 leaves 4 and triggers a load; position 15 leaves 5 and
        // does not. The check runs on every page change, so several calls can arrive near the end.
        if (leftItems < 5) {
            viewModel.loadMorePodcasts();
        }
    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.podcastListType;
    }
}
