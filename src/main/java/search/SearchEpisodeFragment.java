/*
 * Searches episodes: a submitted query updates the view model's search key, and the view model's
 * episode LiveData drives an EpisodeAdapter. Scrolling near the end asks the view model for the
 * next page, and row taps either toggle a download, open an episode menu or queue the episode for
 * playback. setupViews reads viewModel, so initViewModel has to have run first.
 */
package search;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.core.AnalyticsTracker;
import app.dialog.OfflineEpisodeMenu;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchEpisodeFragmentViewModel;

import ui.adapter.EpisodeAdapter;

/**
 * Episode search results, paged when fewer than 5 rows remain below the bound one.
 */
public class SearchEpisodeFragment extends BaseSearchFragment<SearchEpisodeFragmentViewModel> {

    /**
     * Passed to the episode menu and to analytics as the screen's name.
     */
    private final String tag = "SearchEpisodeFragment";

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchEpisodeFragmentViewModel.class);
    }

    @Override
    protected boolean submitQuery(String query) {
        return viewModel.updateSearchKey(query);
    }

    @Override
    protected void refreshData() {
        viewModel.requestEpisodes();
    }

    @Override
    protected void setupViews() {
        EpisodeAdapter adapter = new EpisodeAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        viewModel.getEpisodeData().observe(getViewLifecycleOwner(), episodes -> showEpisodes(adapter, (List<MediaItem>) episodes));
        adapter.setItemClickListener((v, position, item) -> onEpisodeClick(v, (MediaItem) item));
        adapter.setPageChangeListener((position, total) -> {
            // Example: with 20 rows, binding position 16 leaves 4 and loads more; position 15
            // leaves 5 and does not.
            if (total - position < 5) viewModel.loadMoreEpisodes();
        });
    }

    private void showEpisodes(EpisodeAdapter adapter, List<MediaItem> episodes) {
        // A null list and an empty list go to the empty state as separate flags.
        updateEmptyState(episodes == null, episodes != null && episodes.isEmpty());
        adapter.submitList(episodes);
    }

    private void onEpisodeClick(View view, MediaItem item) {
        int id = view.getId();
        if (id == R.id.ic_download) {
            viewModel.switchDownloadState(item);
        } else if (id == R.id.ic_more) {
            // The menu needs an activity; a click arriving while detached is dropped.
            if (getActivity() != null) {
                new OfflineEpisodeMenu(getActivity(), view, tag, 0).setItem(item, null).show();
            }
        } else {
            // Any other view, such as the row itself, queues the episode and logs a player click.
            viewModel.addItemToPlaylist(getContext(), item);
            AnalyticsTracker.trackPlayerClick(tag, item);
        }
    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.episodeListType;
    }
}
