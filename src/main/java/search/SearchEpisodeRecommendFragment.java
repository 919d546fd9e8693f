/*
 * Episode tab of the search recommendations: a fragment-scoped view model supplies episode lists
 * shown under the search history, row clicks are routed to load-more, download, menu or playback
 * actions, and the fragment listens to the player so it can redraw rows when playback starts or
 * pauses. The listener added in initViewModel is removed in onDestroy.
 */
package search;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.OfflineEpisodeMenu;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchEpisodeRecommendVM;

import app.podcast.ui.ClickableListAdapter;

import ui.adapter.EpisodeAdapter;

public class SearchEpisodeRecommendFragment extends SearchRecommendFragment<SearchEpisodeRecommendVM> implements PlayManager.OnPlayerStateChangedListener {

    private EpisodeAdapter episodeAdapter;
    /**
     * The class's simple name, SearchEpisodeRecommendFragment here, is passed to the episode menu
     * and to analytics.
     */
    private final String tag = getClass().getSimpleName();

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchEpisodeRecommendVM.class);
        viewModel.getEpisodeData().observe(getViewLifecycleOwner(), episodes -> showEpisodes((List<MediaItem>) episodes));
        viewModel.addPlayerStateListener(this);
    }

    @Override
    protected ClickableListAdapter createAdapter() {
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is an AppCompatActivity.
        episodeAdapter = new EpisodeAdapter((AppCompatActivity) requireActivity());
        episodeAdapter.setItemClickListener((v1, position, item) -> onEpisodeAction(v1, position, (MediaItem) item));
        return episodeAdapter;
    }

    private void onEpisodeAction(View itemView, int position, MediaItem item) {
        // A row whose mediaType is 3 requests the next page and puts the adapter into its
        // load-more state; every other row acts on which child view was clicked.
        if (item.mediaType == 3) {
            viewModel.loadMoreEpisodes();
            episodeAdapter.showLoadMoreLoading();
        } else {
            int id = itemView.getId();
            if (id == R.id.ic_download) {
                viewModel.switchDownloadState(item);
            } else if (id == R.id.ic_more) {
                if (getActivity() != null) {
                    new OfflineEpisodeMenu(getActivity(), itemView, tag, 0).setItem(item, null).show();
                }
            } else {
                viewModel.addItemToPlaylist(getContext(), item);
                AnalyticsTracker.trackPlayerClick(tag, item);
            }
        }
    }

    private void showEpisodes(List<MediaItem> episodeList) {
        // Null maps to loading=true, empty=false; an empty list to loading=false, empty=true; a
        // list of, say, 4 episodes to both false.
        updateEmptyState(episodeList == null, episodeList != null && episodeList.isEmpty());
        episodeAdapter.submitList(episodeList);
    }

    @Override
    protected void refreshData() {
        viewModel.requestEpisodes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerStart() {
        if (episodeAdapter != null) {
            // Rebinds every row rather than a single one so all rows reflect the new player state.
            episodeAdapter.notifyItemRangeChanged(0, episodeAdapter.getItemCount());
        }
    }

    @Override
    public void onPlayerPaused(boolean forcePause) {
        if (episodeAdapter != null) {
            episodeAdapter.notifyItemRangeChanged(0, episodeAdapter.getItemCount());
        }

    }

    @Override
    public void onPlayerBuffing() {

    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.episodeListType;
    }


}
