/*
 * Shows a paged list of online radio items in the car mode dialog. setupContent passes list_type
 * and the post_data Parcelable to OnlineRadioListViewModel, observes getMediaItems, then calls
 * refreshData for the first request. Scrolling near the end asks for the next page. The more icon
 * opens collect and share actions, and any other tap plays the item and closes the dialog. Player
 * start and pause rebind all rows.
 */
package ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.OnlineRadioListViewModel;

import adapter.MediaListAdapter;

public class OnlineRadioListFragment extends BaseListFragment<OnlineRadioListViewModel> implements PlayManager.OnPlayerStateChangedListener
{
    private MediaListAdapter adapter;

    private void updateList(List<MediaItem> items) {
        // A null list sets the loading flag and an empty list sets the empty flag. Either
        // one is still passed to the adapter.
        updateEmptyState(items == null, items != null && items.isEmpty());
        adapter.submitList(items);
    }

    private boolean onMenuItemClicked(View view, MediaItem item, MenuItem menuItem) {
        final int id = menuItem.getItemId();
        final String SOURCE = "OnlineRadioListFragment";
        if (id == R.id.action_collect) {
            viewModel.collectItem(view.getContext(), item);
            AnalyticsTracker.trackCollect(SOURCE, item);
        } else if (id == R.id.action_share)  {
            viewModel.shareOnlineItem(requireActivity(), item);
            AnalyticsTracker.trackShare(SOURCE, item);
        }
        // Every menu id counts as handled.
        return true;
    }

    private void onItemClicked(View v, int p, MediaItem item) {
        if (v.getId() == R.id.ic_more) {
            final PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.getMenuInflater().inflate(R.menu.pop_menu_online_radio, menu.getMenu());
            // Passes the tapped row view so collectItem can take its Context.
            menu.setOnMenuItemClickListener(menuItem -> onMenuItemClicked(v, item, menuItem));
            menu.show();
        } else {
            // This path records no analytics event, unlike the menu actions.
            viewModel.playItemMenu(v.getContext(), item);
            dismiss();
        }
    }

    // Loads the next page once fewer than 10 items remain.
    private void onScrolled(int start, int end) {
        // With start 40 and end 48 the gap is 8, so loadMore runs; with end 55 the gap is 15 and
        // nothing is requested.
        if (end - start < 10) {
            viewModel.loadMore();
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
            // If post_data is absent, null goes to init.
            final Parcelable data = arguments.getParcelable("post_data");
            viewModel.init(listType, data);
            viewModel.addPlayerStateListener(this);
            viewModel.getMediaItems().observe(
                getViewLifecycleOwner(),
                items -> this.updateList((List<MediaItem>) items));
            // Called after the observer is registered, so the observer is already in place when
            // the first response arrives.
            refreshData();
            adapter.setItemClickListener(
                (v, p, item) -> this.onItemClicked(v, p, (MediaItem)item));
            // Each page change reported by the adapter goes to onScrolled, which decides whether
            // to load more.
            adapter.setPageChangeListener(
                (start, end) -> this.onScrolled(start, end));
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(OnlineRadioListViewModel.class);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
    }

    @Override
    protected void refreshData() {
        // Overrides the base no-op and also serves as the first load in setupContent.
        viewModel.requestData();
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
