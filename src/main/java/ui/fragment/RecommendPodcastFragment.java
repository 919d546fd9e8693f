/*
 * Shows a three-column grid of recommended podcasts in the car mode dialog. setupContent clears
 * the genre on BestPodcastViewModel, sets it up with the view lifecycle and feeds each getPodcasts
 * update into the adapter through updateList. The adapter reports scrolling to onScrolled, which
 * requests more, and a tap opens the podcast detail, logs it and closes the dialog.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.AnalyticsTracker;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BestPodcastViewModel;

import adapter.BestPodcastAdapter;

public class RecommendPodcastFragment extends BaseListFragment<BestPodcastViewModel>
{
    private final String tag = "RecommendPodcastFragment";
    /**
     * Refers to the same view as the inherited recyclerView, since both are found by
     * R.id.recyclerView.
     */
    private RecyclerView recyclerView2;

    private void updateList(BestPodcastAdapter adapter, List<Podcast> podcasts)  {
        // A null list sets the loading flag and keeps the adapter's current data. An empty
        // list sets only the empty flag.
        updateEmptyState(podcasts == null, podcasts != null && podcasts.isEmpty());
        if (podcasts == null) {
            return;
        }
        adapter.setData(podcasts);
    }

    // Loads the next page once fewer than 5 items remain.
    private void onScrolled(int start, int end) {
        // With start 20 and end 23 the gap is 3, so another page loads; a gap of 5 or more loads
        // nothing.
        if (end - start < 5) {
            viewModel.loadMore();
        }
    }

    private void onPodcastClicked(View v, int p, Podcast podcast) {
        IntentHelper.openPodcastDetail(this, podcast);
        AnalyticsTracker.trackPodcastDetailClick(tag, podcast);
        dismiss();
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        final BestPodcastAdapter adapter = new BestPodcastAdapter();
        recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView2.setAdapter(adapter);
        // Passing null sets no genre, and this happens before setup and before the first observe.
        viewModel.setGenreId(null);
        viewModel.setup(getViewLifecycleOwner());
        viewModel.getPodcasts().observe(
            getViewLifecycleOwner(),
            data -> this.updateList(adapter, (List<Podcast>) data));
        adapter.setOnLoadMoreListener(
            (s, e) -> onScrolled(s, e));
        adapter.setOnItemClickListener(
            (view, p, item) -> onPodcastClicked(view, p, (Podcast)item));
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        recyclerView2 = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(BestPodcastViewModel.class);
    }

    @Override
    protected void refreshData() {
        // Overrides the base no-op; setupContent here does not call it.
        viewModel.requestPodcasts();
    }
}
