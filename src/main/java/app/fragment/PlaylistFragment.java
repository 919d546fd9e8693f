/*
 * Lists playlists from PlaylistFragmentViewModel. A click on the more icon opens a popup with
 * remove, confirmed by a dialog, and rename, via an input dialog. A click on an entry whose type
 * is -6 passes ProGate's playlist limit check before a create dialog is shown. Any other click
 * opens the playlist. Titles from both input dialogs are rejected only when null or zero-length,
 * so a title of spaces is accepted.
 */
package app.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.Unit;

import app.dialog.InputDialog;

import java.util.List;

import app.core.ProGate;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PlaylistFragmentViewModel;

import app.util.IntentHelper;

import app.ui.fragment.BaseListFragment;

import ui.adapter.PlaylistAdapter;

public class PlaylistFragment extends BaseListFragment<PlaylistFragmentViewModel> {
    private void updateList(PlaylistAdapter adapter, List<Playlist> playlists) {
        // A null list shows the empty view and is still passed on to the adapter.
        showEmptyView(playlists == null || playlists.isEmpty());
        adapter.submitList(playlists);
    }

    /**
     * The dialog and which arguments only match the button listener's shape; only the playlist is
     * used.
     */
    private void deletePlaylist(Playlist playlist, DialogInterface dialog, int which) {
        viewModel.deletePlaylist(playlist);
    }

    private void renamePlaylist(FragmentActivity activity, Playlist playlist, String result) {
        if (TextUtils.isEmpty(result)) {
            IntentHelper.showToast(activity, R.string.title_is_empty);
        } else {
            // The success toast is shown right after the call, not after any confirmation that the
            // rename was stored.
            viewModel.renamePlaylist(playlist, result);
            IntentHelper.showToast(activity, R.string.rename_success);
        }
    }

    private boolean onMenuItemClick(Playlist playlist, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_remove) {
            new AlertDialog.Builder(requireActivity()).setMessage(R.string.delete_playlist)
                    .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> deletePlaylist(playlist, dialog, which))
                    .setNegativeButton(R.string.dialog_cancel, null).show();
        } else if (itemId == R.id.action_rename) {
            FragmentActivity activity = getActivity();
            InputDialog inputDialog = new InputDialog();
            inputDialog.showInputDialogWithText(activity, playlist.playlistName, R.string.rename, R.string.playlist_title_hint, (result) -> renamePlaylist(activity, playlist, (String) result));
        }
        // Returns true for every menu item, including ids not handled above, so the click is
        // always consumed.
        return true;
    }

    private void createPlaylist(FragmentActivity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            IntentHelper.showToast(activity, R.string.title_is_empty);
        } else {
            viewModel.createPlaylist(result);
        }
    }

    /**
     * Returns Kotlin's Unit because it serves as the Kotlin function callback given to
     * ProGate.checkPlaylistLimit.
     */
    private Unit showCreateDialog(FragmentActivity activity) {
        InputDialog inputDialog = new InputDialog();
        inputDialog.showInputDialog(activity, R.string.new_playlist, R.string.playlist_title_hint, (result) -> createPlaylist(activity, (String) result));
        return Unit.INSTANCE;
    }

    private void onItemClick(View view, int position, Playlist playlist) {
        if (view.getId() == R.id.ic_more) {
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.pop_menu_playlist, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener((item) -> onMenuItemClick(playlist, item));
            popupMenu.show();
        } else if (playlist.type == -6) {
            // entry that creates a new playlist
            FragmentActivity activity = requireActivity();
            // The create dialog is shown only through the limit check's callback.
            ProGate.checkPlaylistLimit(activity, () -> showCreateDialog(activity));
        } else {
            viewModel.openPlaylist(this, playlist);
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(PlaylistFragmentViewModel.class);
    }

    @Override
    protected void initData() {
        setupRecyclerView();
    }

    /**
     * The observer and click listener both capture this adapter instance, so it must be the one
     * set on the RecyclerView.
     */
    protected void setupRecyclerView() {
        PlaylistAdapter adapter = new PlaylistAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ((PlaylistFragmentViewModel) viewModel).getPlaylist().observe(getViewLifecycleOwner(), (data) -> updateList(adapter, (List<Playlist>) data));
        adapter.setItemClickListener((view, position, item) -> onItemClick(view, position, (Playlist) item));
    }
}
