/*
 * Shows the media items of a local radio playlist in the car mode dialog. setupContent initialises
 * LocalRadioListViewModel with list_type, and updateList reduces each getPlaylistData update to
 * the first playlist's items. A tap on the more icon opens a popup with remove and share actions;
 * a tap elsewhere calls showItemMenu, logs the click and closes the dialog. Player start and pause
 * rebind all rows while the fragment is registered as a listener.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.LocalRadioListViewModel;

import adapter.MediaListAdapter;

public class LocalRadioListFragment extends BaseListFragment<LocalRadioListViewModel>
    implements PlayManager.OnPlayerStateChangedListener
{
    private final String tag = "LocalRadioListFragment";
    private MediaListAdapter adapter;

    private void updateList(List<PlaylistWithMedia> items) {
        final List<MediaItem> data;
        final boolean isEmpty;
        if (items == null || items.isEmpty()) {
            data = new ArrayList<>();
            isEmpty = true;
        } else {
            // Only the first playlist is shown; for a list holding P with items a and b followed
            // by Q, the rows are a and b and Q is ignored.
            final PlaylistWithMedia p = items.get(0);
            // A playlist with null mediaItems shows as empty, so the adapter here always receives
            // a non-null list.
            data = p.mediaItems == null ? new ArrayList<>() : p.mediaItems;
            isEmpty = data.isEmpty();
        }
        setEmptyState(isEmpty);
        adapter.submitList(data);
    }

    private boolean onMenuItemClicked(MediaItem item, MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == R.id.action_remove) {
            viewModel.removeItem(item);
        } else if (id == R.id.action_share) {
            viewModel.shareItem(requireActivity(), item);
            AnalyticsTracker.trackShare(tag, item);
        }
        // Returns true for every menu id, so the click counts as handled even for ids that match
        // neither action.
        return true;
    }

    private void onItemClicked(View v, int p, MediaItem item) {
        if (v.getId() == R.id.ic_more) {
            final PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.getMenuInflater().inflate(R.menu.pop_menu_local_radio, menu.getMenu());
            // The lambda captures the tapped item, so the chosen action applies to that row.
            menu.setOnMenuItemClickListener(menuItem -> onMenuItemClicked(item, menuItem));
            menu.show();
        } else {
            // Unlike the more icon, this path also closes the dialog through dismiss.
            viewModel.showItemMenu(v.getContext(), item);
            AnalyticsTracker.trackPlayerClick(tag, item);
            dismiss();
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        final Bundle arguments = getArguments();
        if (arguments != null) {
            adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            final int listType = arguments.getInt("list_type");
            // Only list_type is passed on; a missing key gives 0.
            viewModel.init(listType);
            viewModel.addPlayerStateListener(this);
            viewModel.getPlaylistData().observe(
                getViewLifecycleOwner(),
                data -> this.updateList((List<PlaylistWithMedia>) data));
            adapter.setItemClickListener(
                (view, p, item) -> onItemClicked(view, p, (MediaItem)item));
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(LocalRadioListViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in setupContent so the player stops calling back into this
        // fragment.
        viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerStart() {
        if (adapter != null) {
            // Rebinds every row so each one reflects the current player state.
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
