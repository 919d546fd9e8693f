/*
 * Shows one genre's podcasts from BestPodcastViewModel in a RecyclerView, with the genre id read
 * from the "category_ids" argument. Each emission of the podcasts LiveData goes through
 * updatePodcasts, which sets the empty or error state and may insert an ad placeholder at index 2
 * before submitting the list to the adapter. The adapter's page callback calls loadMore on the
 * view model once the two reported positions are fewer than five apart. A click on the subscribe
 * icon toggles the subscription in place. Any other click opens the detail screen and watches that
 * podcast's subscription state, so its row is redrawn one second after each change.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragment.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastAd;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashSubActivity;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BestPodcastViewModel;

import app.util.IntentHelper;

import app.podcast.ui.PodcastAdapter;

public class BestPodcastListFragment extends BaseFragment2<BestPodcastViewModel> {
    private RecyclerView recyclerView;
    /**
     * Label passed to analytics when a podcast detail is opened.
     */
    private final String tag = "BestPodcastListFragment";
    /**
     * When set to "detail", no ad placeholder is inserted; any other value, including the default
     * empty string, allows it.
     */
    public String source = "";
    /**
     * Only the most recent detail-click observer is kept here, paired with observedState below, so
     * it can be detached when another podcast is clicked.
     */
    Observer<Boolean> observer;
    private LiveData<Boolean> observedState;

    private void updatePodcasts(PodcastAdapter adapter, List<Podcast> podcasts) {
        // A null list reports the error-like state and an empty list reports the empty state. A
        // null list then returns without submitting, so the adapter keeps whatever it showed
        // before.
        updateEmptyState(podcasts == null, podcasts != null && podcasts.isEmpty());
        if (podcasts == null) {
            return;
        }
        // insert a native ad placeholder as the third entry
        if (!source.equals("detail") && !AdManager.isNativeAdShowAble() && podcasts.size() > 1) {
            // Copies the list before inserting, so the list held by the LiveData is never modified
            // by the ad entry.
            podcasts = new ArrayList<>(podcasts);
            PodcastAd ad = new PodcastAd();
            // Gives the placeholder a non-null id, which refreshItem needs because it calls equals
            // on every entry's id.
            ad.id = "AD";
            // With exactly two podcasts the ad is appended as the third row. With five podcasts it
            // goes to index 2 and the old third podcast moves to index 3. Lists with zero or one
            // podcast get no ad, because of the size check above.
            if (podcasts.size() == 2) {
                podcasts.add(ad);
            } else {
                podcasts.add(2, ad);
            }
        }
        adapter.submitList(podcasts);
    }

    private void onScrolledToEnd(int first, int last) {
        // For example, first 10 and last 14 differ by 4, so more items are requested; first 10 and
        // last 15 differ by 5, so nothing happens.
        if ((last - first) < 5) {
            viewModel.loadMore();
        }
    }

    /**
     * Notifies every row whose id equals the podcast's id, so duplicates are all redrawn and a
     * podcast no longer in the list causes no change.
     */
    private static void refreshItem(PodcastAdapter adapter, Podcast podcast) {
        List<Podcast> subscribedPodcasts = adapter.getCurrentList();
        for (int i = 0; i < subscribedPodcasts.size(); ++i) {
            Podcast item = subscribedPodcasts.get(i);
            if (item.id.equals(podcast.id)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    private static void refreshItemDelayed(PodcastAdapter adapter, Podcast podcast, Boolean b) {
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // when called from a LiveData observer. The Boolean state is ignored; only the one-second
        // delay and the podcast id matter.
        new Handler().postDelayed(() -> refreshItem(adapter, podcast), 1000);
    }

    /**
     * The clicked view's id picks the action: R.id.iv_sub toggles the subscription, and every
     * other view opens the detail screen.
     */
    private void onSubscribeClick(PodcastAdapter adapter, View view, int position, Podcast podcast) {
        if (view.getId() == R.id.iv_sub) {
            if (viewModel.isSubscribed(podcast)) {
                viewModel.unsubscribe(podcast);
                Toast.makeText(RadioApp.getInstance(), getString(R.string.removed_subscription), Toast.LENGTH_SHORT).show();
                if (view instanceof AppCompatImageView) {
                    ((AppCompatImageView) view).setImageResource(R.drawable.ic_unsub_state);
                }
            } else {
                // When the view model refuses a new subscription, a limit toast is shown and
                // SplashSubActivity is started with the "from_sub_limit" source instead of
                // subscribing.
                if (viewModel.canSubscribe()) {
                    viewModel.subscribe(podcast);
                    Toast.makeText(RadioApp.getInstance(), getString(R.string.added_subscription), Toast.LENGTH_SHORT).show();
                    if (view instanceof AppCompatImageView) {
                        ((AppCompatImageView) view).setImageResource(R.drawable.ic_sub_state);
                    }
                } else {
                    Toast.makeText(RadioApp.getInstance(), getString(R.string.import_tips_limit), Toast.LENGTH_SHORT).show();
                    SplashSubActivity.Companion.start(getContext(), false, "from_sub_limit");
                }
            }
        } else {
            // The row's icon view is passed along so the detail screen can open from that image.
            IntentHelper.openPodcastDetailWithIcon(this, podcast, view.findViewById(R.id.icon));
            LiveData<Boolean> subscriptionState = viewModel.getSubscriptionState(podcast.id);
            // The field holds only the latest observer. It is removed from the previously observed
            // state LiveData before the new one is registered.
            if (observer != null) {
                observedState.removeObserver(observer);
            }
            // LiveData gives a newly active observer its current value, so a refresh can be
            // scheduled right away, not only after a later change. The fragment itself is the
            // lifecycle owner here.
            observer = subscribed -> refreshItemDelayed(adapter, podcast, subscribed);
            observedState = subscriptionState;
            subscriptionState.observe(this, observer);
            AnalyticsTracker.trackPodcastDetailClick(tag, podcast);
        }
    }

    @Override
    protected void setupContent() {
        // Without arguments nothing is set up: no adapter, layout manager or observer is attached.
        Bundle args = getArguments();
        if (args != null) {
            String genreId = args.getString("category_ids", null);
            PodcastAdapter adapter = new PodcastAdapter((AppCompatActivity) requireActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The genre id is set before setup, which takes the view lifecycle owner.
            viewModel.setGenreId(genreId);
            viewModel.setup(getViewLifecycleOwner());
            viewModel.getPodcasts().observe(getViewLifecycleOwner(), (data) -> updatePodcasts(adapter, (List<Podcast>) data));
            adapter.setPageChangeListener(this::onScrolledToEnd);
            adapter.setItemClickListener((view, position, item) -> onSubscribeClick(adapter, view, position, (Podcast) item));
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(BestPodcastViewModel.class);
    }

    @Override
    protected void refreshData() {
        // Re-requests the first page for the genre already stored in the view model.
        viewModel.requestPodcasts();
    }
}
