/*
 * Radio recommendations shown before a search: the view model is set up for the area station list,
 * and its media items fill a MediaListAdapter that the base class gets from createAdapter. Tapping
 * a station hands it to the view model's playItemMenu with the view's context.
 */
package search;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import adapter.MediaListAdapter;

import app.podcast.ui.ClickableListAdapter;

import radio.fm.live.online.podcasts.player.free.podio.repository.OnlineRadioListRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.OnlineRadioListViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

/**
 * Radio search tab before a query: the history, then the stations of the user's area.
 */
public class SearchRadioRecommendFragment extends SearchRecommendFragment<OnlineRadioListViewModel> {
    private MediaListAdapter mediaListAdapter;

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(OnlineRadioListViewModel.class);
        // The second argument is left null for the area list.
        viewModel.init(OnlineRadioListRepository.TYPE_AREA, null);
        viewModel.getMediaItems().observe(getViewLifecycleOwner(), items -> showStations((List<MediaItem>) items));
    }

    @Override
    protected ClickableListAdapter createAdapter() {
        mediaListAdapter = new MediaListAdapter((AppCompatActivity) requireActivity());
        mediaListAdapter.setItemClickListener((v, position, item) -> viewModel.playItemMenu(v.getContext(), (MediaItem) item));
        return mediaListAdapter;
    }

    private void showStations(List<MediaItem> items) {
        // Null and empty lists go to the empty state as separate flags.
        updateEmptyState(items == null, items != null && items.isEmpty());
        // A list arriving before createAdapter has set the field is only used for the empty state.
        if (mediaListAdapter != null) mediaListAdapter.submitList(items);
    }

    @Override
    protected void refreshData() {
        viewModel.requestData();
    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.radioListType;
    }
}
