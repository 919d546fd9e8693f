/*
 * Builds the radio home page from six adapters joined in one ConcatAdapter: a history title row,
 * the category titles, then a city title with its stations and a local title with its stations.
 * Each change of the current area hands the area to the view model, observes its city and local
 * station data, and requests everything again. A title row is hidden by submitting null when its
 * station list is empty. A tap on a station plays it within the tapped list; its more icon opens a
 * collect and share menu.
 */
package radiotabs;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collections;
import java.util.List;

import adapter.MediaListAdapter;

import app.core.AnalyticsTracker;
import app.ui.fragment.BaseListFragment;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.RadioRecommendViewModel;

/**
 * Radio home "recommend" tab: recently played, categories, popular stations of the area and
 * local stations.
 */
public class RadioRecommendFragment extends BaseListFragment<RadioRecommendViewModel> {
    /**
     * Passed to AnalyticsTracker as the source of plays, collects and shares.
     */
    private final String tag = "RadioRecommendFragment";
    /**
     * Each title adapter shows one text row per item, turned into text by its function: plain
     * strings here, category titles for the categories.
     */
    private final TitleAdapter historyTitle = new TitleAdapter(o -> (String) o);
    private final TitleAdapter categories = new TitleAdapter(o -> ((RadioCategory) o).title);
    private final TitleAdapter cityTitle = new TitleAdapter(o -> (String) o);
    private final TitleAdapter localTitle = new TitleAdapter(o -> (String) o);
    /**
     * Created in initData rather than as field initializers, because they need the host activity.
     */
    private MediaListAdapter cityStations;
    private MediaListAdapter localStations;

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(RadioRecommendViewModel.class);
    }

    @Override
    protected void initData() {
        cityStations = new MediaListAdapter((AppCompatActivity) requireActivity());
        localStations = new MediaListAdapter((AppCompatActivity) requireActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The order of the adapters sets the order of the sections on screen.
        recyclerView.setAdapter(new ConcatAdapter(historyTitle, categories, cityTitle, cityStations, localTitle, localStations));

        // The history row is always present, with one fixed label, and a tap on it opens the play
        // history.
        historyTitle.submitList(Collections.singletonList(getString(R.string.history_play)));
        historyTitle.setItemClickListener((v, p, item) -> viewModel.openHistory(this));
        cityTitle.setItemClickListener((v, p, item) -> viewModel.openCityHot(this));
        localTitle.setItemClickListener((v, p, item) -> viewModel.openLocalRadio(this));
        categories.setItemClickListener((v, p, item) -> IntentHelper.openRadioList(this,
                ((RadioCategory) item).title, viewModel.getCategoryType(), (RadioCategory) item));
        cityStations.setItemClickListener((v, p, item) -> onStationClick(v, (MediaItem) item, cityStations));
        localStations.setItemClickListener((v, p, item) -> onStationClick(v, (MediaItem) item, localStations));

        viewModel.getCategoryData().observe(getViewLifecycleOwner(), data -> {
            showEmptyView(false);
            categories.submitList((List<Object>) data);
        });
        // Every area value delivered runs onAreaChanged, including the current value when
        // observation starts.
        viewModel.getCurrentArea().observe(getViewLifecycleOwner(), area -> onAreaChanged((RadioArea) area));
    }

    private void onAreaChanged(RadioArea area) {
        // The area is handed to the view model before its city and local data are read and
        // observed below.
        viewModel.updateArea(getViewLifecycleOwner(), area);
        viewModel.getCityMediaItems().observe(getViewLifecycleOwner(), items -> {
            List<MediaItem> list = (List<MediaItem>) items;
            // The city title appears only when there are stations. A null or empty list submits
            // null, which removes the title row.
            cityTitle.submitList(list == null || list.isEmpty() ? null
                    : Collections.singletonList(getString(R.string.city_hot)));
            cityStations.submitList(list);
        });
        // Local data can be absent. In that case both the title and the stations are cleared, so
        // the previous area's local stations do not stay on screen.
        if (viewModel.getLocalMediaItems() != null) {
            viewModel.getLocalMediaItems().observe(getViewLifecycleOwner(), items -> {
                List<MediaItem> list = (List<MediaItem>) items;
                localTitle.submitList(list == null || list.isEmpty() ? null
                        : Collections.singletonList(getString(R.string.local_radio)));
                localStations.submitList(list);
            });
        } else {
            localTitle.submitList(null);
            localStations.submitList(null);
        }
        // The reload starts after the observers for the new area are set.
        viewModel.requestAll();
    }

    private void onStationClick(View view, MediaItem item, MediaListAdapter adapter) {
        // A click on the row's more icon opens the menu. Any other click in the row plays the
        // station.
        if (view.getId() == R.id.ic_more) {
            PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenuInflater().inflate(R.menu.pop_menu_online_radio, menu.getMenu());
            menu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(view, item, menuItem));
            menu.show();
        } else {
            // Plays the station with the tapped section's current list as the list it plays
            // within, so city and local stations stay in separate lists.
            IntentHelper.playMediaInList(view.getContext(), item, adapter.getCurrentList());
            AnalyticsTracker.trackPlayerClick(tag, item);
        }
    }

    private boolean onMenuItemClick(View view, MediaItem item, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_collect) {
            viewModel.collectItem(view.getContext(), item);
            IntentHelper.showToast(view.getContext(), R.string.collect_success);
            AnalyticsTracker.trackCollect(tag, item);
        } else if (menuItem.getItemId() == R.id.action_share) {
            viewModel.shareItem(requireActivity(), item);
            AnalyticsTracker.trackShare(tag, item);
        }
        // Returns true for every menu item, which marks the click as consumed even for item ids
        // not handled here.
        return true;
    }
}
