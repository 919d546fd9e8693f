/*
 * Radio results tab: queries from the base class go to setSearchKey and requestRadios, and each
 * list the view model publishes is shown with an ad entry possibly added. Row clicks open the
 * station or, from the more icon, a popup to collect or share it, and scrolling close to the end
 * asks for the next page.
 */
package search;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.MediaListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItemAd;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchRadioFragmentViewModel;

import app.util.IntentHelper;

public class SearchRadioFragment extends BaseSearchFragment<SearchRadioFragmentViewModel> {

    private final String tag = "SearchRadioFragment";

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchRadioFragmentViewModel.class);
    }

    @Override
    protected boolean submitQuery(String query) {
        // Returning false makes the base class skip the loading state, the request and the history
        // entry.
        return viewModel.setSearchKey(query);
    }

    @Override
    protected void refreshData() {
        viewModel.requestRadios();
    }

    private void showMediaItems(MediaListAdapter mediaListAdapter, List<MediaItem> mediaItems) {
        updateEmptyState(mediaItems == null, mediaItems != null && mediaItems.isEmpty());
        // After a null list the loading state is already set and the adapter keeps its previous
        // items.
        if (mediaItems == null) {
            return;
        }
        // With the native ad not showable and at least two results, an ad entry goes at index 2.
        // With exactly two items it is appended; otherwise it is inserted, so 5 items become 6
        // with the ad third. The ad goes into a copy, so the delivered list stays without it.
        mediaItems = new ArrayList<>(mediaItems);
        if (!AdManager.isNativeAdShowAble() && mediaItems.size() > 1) {
            MediaItem ad = new MediaItemAd();
            ad.mediaType = 1002;
            if(mediaItems.size() == 2){
                mediaItems.add(ad);
            }else {
                mediaItems.add(2, ad);
            }
        }
        mediaListAdapter.submitList(mediaItems);
    }

    @Override
    protected void setupViews() {
        // The cast requires the host activity to be an AppCompatActivity; requireActivity throws
        // if the fragment is detached.
        MediaListAdapter adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        viewModel.getMediaItems().observe(getViewLifecycleOwner(), mediaItems -> showMediaItems(adapter, (List<MediaItem>) mediaItems));
        adapter.setItemClickListener((v, position, item) -> onItemAction(v, position, (MediaItem) item));
        adapter.setPageChangeListener((currentPosition, total) -> onScrolledLoadMore(currentPosition, total));

    }

    private void onScrolledLoadMore(int currentPosition, int total) {
        int leftItems = total - currentPosition;
        // Fires when fewer than 10 items remain: total 30 at position 21 leaves 9 and loads more;
        // at position 20 it leaves 10 and does not.
        if (leftItems < 10) {
            viewModel.loadMoreRadios();
        }
    }

    private void onItemAction(View v, int position, MediaItem item) {
        // Only the more icon opens the menu; a tap anywhere else on the row opens the station
        // detail and logs the click.
        if (v.getId() == R.id.ic_more) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.getMenuInflater().inflate(R.menu.pop_menu_online_radio, popupMenu.getMenu());
            // The lambda captures the row view and item so the chosen action applies to the
            // station whose menu was opened.
            popupMenu.setOnMenuItemClickListener(menuItem -> onMoreMenuItemClick(v, item, menuItem));
            popupMenu.show();
        } else {
            viewModel.openRadioDetail(v.getContext(), item);
            AnalyticsTracker.trackPlayerClick(tag, item);
        }
    }

    private boolean onMoreMenuItemClick(View view, MediaItem radio, MenuItem menuItem) {
        // Every branch returns true, so the popup treats any item, known or not, as handled.
        switch (menuItem.getItemId()) {
            case R.id.action_collect:
                viewModel.collectRadio(view.getContext(), radio);
                // The toast is shown right after collectRadio returns, in the same click.
                IntentHelper.showToast(view.getContext(), R.string.collect_success);
                AnalyticsTracker.trackCollect(tag, radio);
                return true;
            case R.id.action_share:
                viewModel.shareRadio(requireActivity(), radio);
                AnalyticsTracker.trackShare(tag, radio);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected int getListType() {
        return SearchActivityViewModel.radioListType;
    }

}
