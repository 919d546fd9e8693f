/*
 * Shows one of the user's local station lists, chosen by the "list_type" argument, from the first
 * playlist the view model's LiveData gives. It also listens to the player through the view model
 * and rebinds every row when playback starts or pauses; the listener is removed in onDestroy.
 * Tapping a row's more icon opens a remove/share menu, and any other tap opens the item menu.
 */
package ui.radio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import adapter.MediaListAdapter;

import app.core.AnalyticsTracker;
import app.ui.fragment.BaseListFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.LocalRadioListViewModel;

/**
 * The user's own stations: "list_type" 2 is the favourites, 1 the play history.
 */
public class RadioCollectFragment extends BaseListFragment<LocalRadioListViewModel>
        implements PlayManager.OnPlayerStateChangedListener {
    /**
     * Name sent to analytics for clicks and shares.
     */
    public String listTag = "RadioCollectFragment";
    public String placementKey;
    public String placementName;
    private MediaListAdapter adapter;

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(LocalRadioListViewModel.class);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Without arguments nothing is set up: adapter stays null and the list is never observed,
        // which the player callbacks check for.
        if (arguments == null) return;
        adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A missing "list_type" key reads as 0.
        viewModel.init(arguments.getInt("list_type"));
        // Pairs with the removal in onDestroy.
        viewModel.addPlayerStateListener(this);
        viewModel.getPlaylistData().observe(getViewLifecycleOwner(), data -> updateList((List<PlaylistWithMedia>) data));
        adapter.setItemClickListener((view, position, item) -> onItemClicked(view, (MediaItem) item));
    }

    private void updateList(List<PlaylistWithMedia> playlists) {
        List<MediaItem> items = new ArrayList<>();
        // Only the first playlist is shown; a null list, no playlists or a null mediaItems all
        // give an empty list.
        if (playlists != null && !playlists.isEmpty() && playlists.get(0).mediaItems != null) {
            items.addAll(playlists.get(0).mediaItems);
        }
        // The empty state follows the built list, so e.g. one playlist with 3 items hides it.
        showEmptyView(items.isEmpty());
        adapter.submitList(items);
    }

    private void onItemClicked(View view, MediaItem item) {
        if (view.getId() == R.id.ic_more) {
            PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenuInflater().inflate(R.menu.pop_menu_local_radio, menu.getMenu());
            menu.setOnMenuItemClickListener(menuItem -> onMenuItemClicked(item, menuItem));
            menu.show();
        } else {
            viewModel.showItemMenu(view.getContext(), item);
            AnalyticsTracker.trackPlayerClick(listTag, item);
        }
    }

    private boolean onMenuItemClicked(MediaItem item, MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_remove) {
            viewModel.removeItem(item);
        } else if (id == R.id.action_share) {
            viewModel.shareItem(requireActivity(), item);
            AnalyticsTracker.trackShare(listTag, item);
        }
        // Returns true for every menu id, so the click counts as handled even when no action
        // matched.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerStart() {
        // Notifying the whole range rebinds every row so each reflects the new player state; the
        // items themselves are unchanged.
        if (adapter != null) adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onPlayerBuffing() {
    }

    @Override
    public void onPlayerPaused(boolean playWhenReady) {
        if (adapter != null) adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }
}
