/*
 * Shows one page of online radio items. setupContent reads the list type and filter from the
 * arguments, initializes the view model, observes its media items and requests data. Each emitted
 * list is filtered, may get an ad placeholder, and is submitted to the adapter. Row clicks either
 * play an item or open a popup to collect or share it, and scroll reports from the adapter drive
 * paging. recyclerView is assigned in initViews and used in setupContent, so initViews must have
 * run first.
 */
package ui.radio;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MediaListAdapter;

import app.ui.fragment.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItemAd;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.OnlineRadioListViewModel;

import app.util.IntentHelper;

/**
 * 在线电台列表界面
 */
public class OnlineRadioListFragment extends BaseFragment2<OnlineRadioListViewModel> {

    /**
     * Null until initViews assigns it.
     */
    private RecyclerView recyclerView;

    private void showMediaList(MediaListAdapter adapter, List<MediaItem> items) {
        List<MediaItem> list = new ArrayList<>();

        // For a null list, updateEmptyState receives true then false, because the second flag can
        // only be true for a non-null list; the adapter keeps its previous contents.
        if (items == null) {
            updateEmptyState(items == null, items != null && items.isEmpty());
            return;
        }

        // Items whose title is null or empty are dropped; titles "A", "", "B" leave two rows.
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (!TextUtils.isEmpty(item.title)) {
                list.add(item);
            }
        }

        // Emptiness is judged after filtering, so a list of only untitled items is reported as
        // empty.
        updateEmptyState(false, list.isEmpty());

        // 插入广告条目
        if (!AdManager.isNativeAdShowAble() && list.size() > 1) {
            MediaItemAd mediaItemAd = new MediaItemAd();
            mediaItemAd.mediaType = 1002;
            // Both branches put the placeholder at index 2: with two items it becomes the last
            // row; with five it becomes the third row and the other three shift down.
            if (list.size() == 2) {
                list.add(mediaItemAd);
            } else {
                list.add(2, mediaItemAd);
            }
        }

        adapter.submitList(list);
    }

    /**
     * Returns true for any menu item, so the popup treats every click as handled, including ids
     * other than collect and share.
     */
    private boolean handleMenuAction(View view, MediaItem mediaItem, MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_collect) {
            viewModel.collectItem(view.getContext(), mediaItem);
            IntentHelper.showToast(getContext(), R.string.collect_success);
            AnalyticsTracker.trackCollect("OnlineRadioListFragment", mediaItem);
        } else if (id == R.id.action_share) {
            viewModel.shareOnlineItem(requireActivity(), mediaItem);
            AnalyticsTracker.trackShare("OnlineRadioListFragment", mediaItem);
        }
        return true;
    }

    private void onItemAction(View itemView, int position, MediaItem mediaItem) {
        // Only the row's more button opens the popup; a click on any other view in the row plays
        // the item.
        if (itemView.getId() == R.id.ic_more) {
            PopupMenu popupMenu = new PopupMenu(itemView.getContext(), itemView);
            popupMenu.getMenuInflater().inflate(R.menu.pop_menu_online_radio, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> handleMenuAction(itemView, mediaItem, item));
            popupMenu.show();
        } else {
            viewModel.playItemMenu(itemView.getContext(), mediaItem);
        }
    }

    /**
     * Loads the next page when the adapter's two reported positions differ by less than 10; 15 and
     * 20 give 5 and call loadMore, while 0 and 12 give 12 and do not.
     */
    private void loadMoreIfNeeded(int firstVisible, int completelyVisible) {
        if (completelyVisible - firstVisible < 10) {
            viewModel.loadMore();
        }
    }

    @Override
    protected void setupContent() {
        Bundle bundle = getArguments();
        // Without arguments no adapter is attached and no data is requested.
        if (bundle == null) return;

        MediaListAdapter adapter = new MediaListAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // These keys must match the ones the fragment's creator puts in its arguments; a missing
        // list_type reads as 0.
        int listType = bundle.getInt("list_type");
        Parcelable filter = bundle.getParcelable("post_data");

        viewModel.init(listType, filter);
        // Bound to the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.getMediaItems().observe(getViewLifecycleOwner(), listItems -> showMediaList(adapter, (List<MediaItem>) listItems));

        refreshData();

        adapter.setItemClickListener((view, pos, data) ->
                onItemAction(view, pos, (MediaItem) data));

        adapter.setPageChangeListener(this::loadMoreIfNeeded);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(OnlineRadioListViewModel.class);
    }

    @Override
    protected void refreshData() {
        viewModel.requestData();
    }
}
