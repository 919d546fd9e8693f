/*
 * Lists downloaded episodes from DownloadFragmentViewModel. Each emission uses only the media
 * items of the first playlist and may put an ad entry at the top before the list goes to the
 * adapter. Clicks are routed by view id: the download icon switches the download state, the more
 * icon opens a menu whose delete action removes the task, and any other view hands the item to the
 * view model for processing.
 */
package app.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItemAd;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.DownloadFragmentViewModel;

import app.dialog.OfflineEpisodeMenu;

import app.ui.fragment.BaseListFragment;

import ui.adapter.DownloadAdapter;

public class DownloadFragment extends BaseListFragment<DownloadFragmentViewModel> {
    private void updateMediaItems(MediaItemAd media, DownloadAdapter adapter, List<PlaylistWithMedia> data) {
        List<MediaItem> mediaList;
        boolean state;
        if (data != null && !data.isEmpty()) {
            // Only the first PlaylistWithMedia is read; any further entries in the emission are
            // ignored.
            mediaList = data.get(0).mediaItems;
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            // A null or empty item list, or no playlist at all, shows the empty view.
            state = mediaList.isEmpty();
        } else {
            state = true;
            mediaList = new ArrayList<>();
        }
        showEmptyView(state);
        // No ad is added to an empty list, so the adapter gets an empty list that matches the
        // empty view.
        if (!AdManager.isNativeAdShowAble() && mediaList.size() > 0) {

            // The ad goes into the list object taken from the playlist itself. The same
            // MediaItemAd instance is reused for every emission, so this check keeps a re-emitted
            // list from getting a second copy.
            if (!mediaList.contains(media)) {
                mediaList.add(0, media);
            }
        }
        adapter.submitList(mediaList);
    }

    private void onDeleteItem(MediaItem item, View view) {
        viewModel.removeDownloadTask(item);
        AnalyticsTracker.trackRemoveItemClick("DownloadFragment", item);
    }

    private void onItemClick(View view, int position, MediaItem item) {
        int id = view.getId();
        if (id == R.id.ic_download) {
            viewModel.switchDownloadState(item);
        } else if (id == R.id.ic_more) {
            // getActivity returns null when the fragment is not attached; in that case the click
            // is ignored and no menu is shown.
            if (getActivity() != null) {
                OfflineEpisodeMenu menu = new OfflineEpisodeMenu(getActivity(), view, "DownloadFragment", 6);
                // The menu's delete callback removes the download task and records the removal in
                // analytics.
                menu.setItem(item, (View v) -> onDeleteItem(item, v));
                menu.show();
            }
        } else {
            viewModel.processItem(view.getContext(), item);
            AnalyticsTracker.trackPlayerClick("DownloadFragment", item);
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(DownloadFragmentViewModel.class);
    }

    @Override
    protected void initData() {
        setupRecyclerView();
    }

    protected void setupRecyclerView() {
        // A single ad instance is created per setup and captured by the observer lambda, which the
        // contains check in updateMediaItems relies on.
        MediaItemAd mediaItemAd=new MediaItemAd();
        mediaItemAd.mediaType =1002;
        DownloadAdapter adapter = new DownloadAdapter((AppCompatActivity) requireActivity(), "NATIVE_DOWNLOAD_TASK");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        viewModel.getDownloadTasks().observe(getViewLifecycleOwner(), (data) -> updateMediaItems(mediaItemAd,adapter, (List<PlaylistWithMedia>) data));
        adapter.setItemClickListener((view, position, item) -> onItemClick(view, position, (MediaItem) item));
    }
}
