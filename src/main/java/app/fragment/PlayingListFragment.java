/*
 * Shows the play queue from the view model with repeated mediaIds dropped, and handles taps on its
 * rows. setupList attaches the adapter, registers the fragment as a player state listener,
 * observes getPlayDates through a FunctionObserver that wraps the local DistinctItemsFunction, and
 * sets the row click listener. A tap on the more icon opens a popup with collect, remove and
 * share; any other tap toggles playback of that item. Play and pause callbacks redraw every row,
 * and onDestroy unregisters the listener.
 */
package app.fragment;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.podcast.ui.ClickableListAdapter;
import app.ui.fragment.BaseListFragment;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PlayingListFragmentViewModel;

import ui.adapter.PlayingAdapter;

public final class PlayingListFragment extends BaseListFragment<PlayingListFragmentViewModel> implements PlayManager.OnPlayerStateChangedListener {

    /**
     * Created in setupList and read by the data function, the click setup and the player
     * callbacks, each through a null check.
     */
    private PlayingAdapter adapter;

    /**
     * Maps the chosen popup entry to a view model call: collect also shows a toast, remove and
     * share only call the view model, and other ids are ignored. It returns true in every case, so
     * each click counts as handled; with a null viewModel the call is skipped but collect still
     * shows its toast.
     */
    private static final boolean onMenuItemSelected(PlayingListFragment fragment, MediaItem item, View itemView, MenuItem menuItem) {
        // These checks throw if the fragment, row view or menu item is null; item is passed on
        // without a check.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(itemView, "$itemView");
        Intrinsics.checkNotNullParameter(menuItem, "item");

        int itemId = menuItem.getItemId();
        if (itemId != R.id.action_collect) {
            if (itemId != R.id.action_remove) {
                if (itemId == R.id.action_share) {
                    PlayingListFragmentViewModel playingListFragmentViewModel =
                            (PlayingListFragmentViewModel) fragment.viewModel;
                    if (playingListFragmentViewModel != null) {
                        playingListFragmentViewModel.shareFragmentItem(fragment, item);
                    }
                }
            } else {
                PlayingListFragmentViewModel playingListFragmentViewModel =
                        (PlayingListFragmentViewModel) fragment.viewModel;
                if (playingListFragmentViewModel != null) {
                    playingListFragmentViewModel.removeItem(item);
                }
            }
        } else {
            PlayingListFragmentViewModel playingListFragmentViewModel =
                    (PlayingListFragmentViewModel) fragment.viewModel;
            if (playingListFragmentViewModel != null) {
                playingListFragmentViewModel.collectItem(item);
            }
            IntentHelper.showToast(itemView.getContext(), R.string.collect_success);
        }
        return true;
    }

    private static final void onItemClick(PlayingListFragment fragment, View itemView, int pos,
                                          MediaItem item) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(itemView, "itemView");

        // The more icon opens the item menu; any other view in the row toggles playback of that
        // item.
        if (itemView.getId() == R.id.ic_more) {
            PopupMenu popup = new PopupMenu(itemView.getContext(), itemView);
            // The menu comes from pop_menu_playing_item, and its collect, remove and share ids map
            // to the branches in onMenuItemSelected.
            popup.getMenuInflater().inflate(R.menu.pop_menu_playing_item, popup.getMenu());
            popup.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(fragment, item, itemView, menuItem));
            popup.show();
        } else {
            PlayingListFragmentViewModel playingListFragmentViewModel =
                    (PlayingListFragmentViewModel) fragment.viewModel;
            if (playingListFragmentViewModel != null) {
                playingListFragmentViewModel.togglePlayItem(item);
            }
        }
    }

    @Override
    protected void initViewModel() {
        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(PlayingListFragmentViewModel.class);
    }

    @Override
    protected void initData() {
        setupList();
    }

    protected void setupList() {
        adapter = new PlayingAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        PlayingListFragmentViewModel playingListFragmentViewModel =
                (PlayingListFragmentViewModel) viewModel;
        if (playingListFragmentViewModel != null) {
            playingListFragmentViewModel.addPlayerStateListener(this);
        }
        PlayingListFragmentViewModel playingListFragmentViewModel2 =
                (PlayingListFragmentViewModel) viewModel;
        if (playingListFragmentViewModel2 != null) {
            LiveData<List<MediaItem>> playDates = playingListFragmentViewModel2.getPlayDates();
            if (playDates != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // A local Function1 so it can be wrapped by FunctionObserver; super(1) records an
                // arity of one.
                final class DistinctItemsFunction extends Lambda implements Function1 {
                    DistinctItemsFunction() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object p1) {
                        // The generic entry point casts its argument to a list, delegates to the
                        // typed invoke and returns Unit, as a Kotlin function with no result must.
                        invoke((List<? extends MediaItem>) p1);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(List<? extends MediaItem> items) {
                        Intrinsics.checkNotNullParameter(items, "items");

                        // Keep only the first item for each mediaId
                        Iterable<? extends MediaItem> source = items;
                        // HashSet.add returns false for a key already seen, so only the first item
                        // per mediaId is kept and order is preserved: mediaIds [a, b, a, c] become
                        // [a, b, c]. A null element or null mediaId uses null as its key, so all
                        // such entries shrink to the first one.
                        HashSet distinctItem = new HashSet();
                        Collection distinctList = new ArrayList();
                        Iterator distinctItemList = source.iterator();

                        while (distinctItemList.hasNext()) {
                            Object element;
                            MediaItem mediaItem = (MediaItem) (element = distinctItemList.next());
                            String key = mediaItem != null ? (mediaItem.mediaId) : null;
                            if (distinctItem.add(key)) {
                                distinctList.add(element);
                            }
                        }

                        // The filtered list replaces the parameter, so both the adapter and the
                        // empty check below see the list without repeats.
                        items = (List) distinctList;
                        ListAdapter adapter =
                                PlayingListFragment.this.adapter;
                        if (adapter != null) {
                            adapter.submitList(items);
                        }

                        PlayingListFragment.this.showEmptyView(items.isEmpty());
                    }
                }
                DistinctItemsFunction distinct = new DistinctItemsFunction();
                // The observer is tied to the view lifecycle, so updates stop while the view is
                // destroyed.
                playDates.observe(viewLifecycleOwner, new FunctionObserver(distinct));
            }
        }
        ClickableListAdapter clickableAdapter = this.adapter;
        if (clickableAdapter != null) {
            // Each row tap reaches onItemClick with the tapped view, position and item cast to
            // MediaItem.
            clickableAdapter.setItemClickListener((view, pos, item) -> onItemClick((PlayingListFragment) this, view, pos, (MediaItem) item));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayingListFragmentViewModel playingListFragmentViewModel =
                (PlayingListFragmentViewModel) viewModel;
        if (playingListFragmentViewModel != null) {
            // Undoes the registration made in setupList; a null viewModel skips it.
            playingListFragmentViewModel.removePlayerStateListener(this);
        }
    }

    @Override
    public void onPlayerBuffing() {

    }

    @Override
    public void onPlayerPaused(boolean isPlayer) {
        PlayingAdapter adapter = this.adapter;
        if (adapter != null) {
            if (adapter != null) {
                Intrinsics.checkNotNull(adapter);
                // Redraws every row so each row's play state follows the player.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }

    }

    @Override
    public void onPlayerStart() {
        PlayingAdapter adapter = this.adapter;
        if (adapter != null) {
            if (adapter != null) {
                Intrinsics.checkNotNull(adapter);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }
}
