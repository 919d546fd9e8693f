/*
 * Shows a saved episode list chosen by the "list_type" argument, inserts an ad entry when native
 * ads are not showable, and reacts to row taps and player state. setupList builds the adapter,
 * asks the view model to load the list for that type and id, and routes each emitted list to
 * onListLoaded and each tap to onItemClick. The fragment registers as a player state listener so
 * rows redraw on play and pause, and it unregisters in onDestroy. For list types 4 and 5 the row
 * menu can remove an item.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;
import app.dialog.OfflineEpisodeMenu;
import app.ui.fragment.BaseListFragment;
import app.util.DebugLog;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItemAd;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.LocalEpisodeListViewModel;

import ui.adapter.EpisodeAdapter;

public class LocalEpisodeListFragment extends BaseListFragment<LocalEpisodeListViewModel> implements PlayManager.OnPlayerStateChangedListener {

    private final String tag = "LocalEpisodeListFragment";
    private EpisodeAdapter adapter;
    /**
     * Handed to the adapter once in setupList, so setSourceTitle affects only a list that is set
     * up after the call.
     */
    private String sourceTitle = "";

    private void onListLoaded(int listType, MediaItemAd mediaItemAd, List<MediaItem> items) {
        // Items are copied into a new list, so the ad can be inserted without altering the list
        // delivered by LiveData.
        List<MediaItem> allMediaItmes = new ArrayList<>();
        DebugLog.logger.debug(tag, "allMediaItmes is = " + allMediaItmes);
        allMediaItmes.addAll(items);
        // Emptiness is taken from the loaded items alone, before any ad is added.
        showEmptyView(allMediaItmes.isEmpty());
        // The ad slot goes first for list type 4, otherwise it becomes the third entry
        int indexAd = 1;
        if (listType == 4) {
            indexAd = 0;
        }
        // contains stops the same ad being added twice, since one MediaItemAd instance is reused
        // on every emission. For type 4 a single item is enough; for other types two are needed: 2
        // items put the ad at the end, 5 items put it at index 2.
        if (!AdManager.isNativeAdShowAble() && allMediaItmes.size() > indexAd && !allMediaItmes.contains(mediaItemAd)) {
            if (indexAd == 0) {
                allMediaItmes.add(0, mediaItemAd);
            } else if (allMediaItmes.size() == 2)
                allMediaItmes.add(mediaItemAd);
            else
                allMediaItmes.add(2, mediaItemAd);
        }
        adapter.submitList(allMediaItmes);
    }

    private void onMoreMenuAction(int listType, MediaItem mediaItem, View view) {
        if (listType == 4) {
            // Removing from type 4 also shows a toast, type 5 removes with no toast, and other
            // types do nothing.
            viewModel.removeItem(mediaItem, 4);
            IntentHelper.showToast(getActivity(), R.string.collect_removed);
            AnalyticsTracker.trackRemoveItemClick(tag, mediaItem);
        } else if (listType == 5) {
            viewModel.removeItem(mediaItem, 5);
            AnalyticsTracker.trackRemoveItemClick(tag, mediaItem);
        }
    }

    private void onItemClick(int listType, View view, int position, MediaItem mediaItem) {
        final int id = view.getId();

        if (id == R.id.ic_download) {
            viewModel.switchDownloadState(mediaItem);
        } else if (id == R.id.ic_more) {
            if (getActivity() != null) {
                // getActivity is null once the fragment is detached, and then no menu is shown.
                OfflineEpisodeMenu offlineEpisodeMenu = new OfflineEpisodeMenu(getActivity(), view, tag, listType);
                offlineEpisodeMenu.setItem(mediaItem, (View v) -> onMoreMenuAction(listType, mediaItem, v)).show();
            }
        } else {
            // Any tap outside the download and more icons adds the episode to the playlist.
            viewModel.addItemToPlaylist(view.getContext(), mediaItem);
            AnalyticsTracker.trackPlayerClick(tag, mediaItem);
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(LocalEpisodeListViewModel.class);
    }

    @Override
    protected void initData() {
        setupList();
    }

    protected void setupList() {
        // One ad instance is made per setup and captured by the observer, so contains can find it
        // on later emissions.
        final MediaItemAd mediaItemAd = new MediaItemAd();
        mediaItemAd.mediaType = 4;
        Bundle args = getArguments();
        // Without arguments no adapter is created and adapter stays null, which the player
        // callbacks check for.
        if (args != null) {
            adapter = new EpisodeAdapter((AppCompatActivity) requireActivity());
            adapter.setSearchKeyword(sourceTitle);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            int listType = args.getInt("list_type");
            // A missing "list_is" gives -1, and a missing "list_type" above gives 0 by the Bundle
            // default.
            long podcastId = args.getLong("list_is", -1);
            viewModel.loadPlaylist(listType, podcastId);
            viewModel.addPlayerStateListener(this);
            viewModel.getEpisodeData().observe(getViewLifecycleOwner(), (items) -> onListLoaded(listType, mediaItemAd, (List<MediaItem>) items));
            adapter.setItemClickListener((view, pos, item) -> onItemClick(listType, view, pos, (MediaItem) item));
        }
    }

    public void setSourceTitle(String keyword) {
        sourceTitle = keyword;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerBuffing() {
    }

    @Override
    public void onPlayerPaused(boolean isPlayer) {
        if (adapter != null) {
            // Redraws every row, ad rows included, so each row's play state follows the player;
            // onPlayerStart does the same.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void onPlayerStart() {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }
}
