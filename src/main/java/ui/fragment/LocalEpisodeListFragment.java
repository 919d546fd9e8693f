/*
 * Lists the episodes of one local playlist inside the car mode dialog. setupContent reads
 * list_type and list_is, asks LocalEpisodeListViewModel to load that playlist, and passes each
 * getEpisodeData update to updateList. Tapping the download icon toggles the download, and tapping
 * elsewhere queues the episode, logs it and closes the dialog. The fragment listens to player
 * state so rows redraw on play or pause, registering in setupContent and unregistering in
 * onDestroy.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.LocalEpisodeListViewModel;

import adapter.MediaListAdapter;

public class LocalEpisodeListFragment extends BaseListFragment<LocalEpisodeListViewModel>
    implements PlayManager.OnPlayerStateChangedListener
{
    private final String tag = "LocalEpisodeListFragment";
    private MediaListAdapter adapter;

    private void updateList(List<MediaItem> items) {
        // Null and empty lists both set the empty flag; the list then goes to the adapter
        // unchanged.
        setEmptyState(items == null || items.isEmpty());
        adapter.submitList(items);
    }

    private void onItemClicked(View v, int p, MediaItem item) {
        // Only the download icon toggles the download; a tap on any other view in the row counts
        // as a play request.
        if (v.getId() == R.id.ic_download) {
            viewModel.switchDownloadState(item);
        } else {
            viewModel.addItemToPlaylist(v.getContext(), item);
            AnalyticsTracker.trackPlayerClick(tag, item);
            dismiss();
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Created only when arguments exist; updateList runs only through the observer
            // registered below, so it never sees a null adapter.
            adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            final int listType = arguments.getInt("list_type");
            // The key is read as written, list_is; a missing key gives 0.
            final long listId = arguments.getLong("list_is");
            viewModel.loadPlaylist(listType, listId);
            viewModel.addPlayerStateListener(this);
            viewModel.getEpisodeData().observe(
                getViewLifecycleOwner(),
                data -> this.updateList((List<MediaItem>) data));
            adapter.setItemClickListener(
                (view, p, item) -> onItemClicked(view, p, (MediaItem)item));
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(LocalEpisodeListViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerStart() {
        if (adapter != null) {
            // Rebinds every row so each one reflects the new player state.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void onPlayerBuffing() {
    }

    @Override
    public void onPlayerPaused(boolean playWhenReady) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }
}
