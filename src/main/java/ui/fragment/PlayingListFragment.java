/*
 * Lists the media items supplied by getPlayDates in the car mode dialog. setupContent builds the
 * adapter, registers for player state and observes getPlayDates, and each update replaces the list
 * and sets the empty flag. A tap toggles playback of that item and closes the dialog. Player start
 * or pause rebinds every row.
 */
package ui.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PlayingListFragmentViewModel;

import adapter.MediaListAdapter;

public class PlayingListFragment extends BaseListFragment<PlayingListFragmentViewModel>
    implements PlayManager.OnPlayerStateChangedListener
{
    private MediaListAdapter adapter;

    private void updateList(List<MediaItem> dates)  {
        adapter.submitList(dates);
        // Null and empty data both set the empty flag.
        setEmptyState(dates == null || dates.isEmpty());
    }

    private void onItemClicked(View v, int p, MediaItem item) {
        // Toggles the tapped item's playback, then closes the dialog.
        viewModel.togglePlayItem(item);
        dismiss();
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        // Unlike the other pages, this setup needs no arguments, so the adapter always exists once
        // setupContent has run.
        adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        viewModel.addPlayerStateListener(this);
        viewModel.getPlayDates().observe(
            getViewLifecycleOwner(),
            data -> updateList(data));
        adapter.setItemClickListener(
            (rv, p, d) -> PlayingListFragment.this.onItemClicked(rv, p, (MediaItem)d));
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(PlayingListFragmentViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addPlayerStateListener in setupContent.
        viewModel.removePlayerStateListener(this);
    }

    @Override
    public void onPlayerStart() {
        if (adapter != null) {
            // Rebinds all rows so changes in play state show.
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
