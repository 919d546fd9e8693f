/*
 * Shows the view model's best-podcast list in a RecyclerView, adds an ad placeholder when native
 * ads are not showable, and handles taps on each row. setupContent attaches the adapter, passes
 * every LiveData emission through submitPodcasts and routes row clicks to onPodcastAction. A tap
 * on the subscribe icon toggles the subscription, or at the limit opens SplashSubActivity. Any
 * other tap opens the detail screen and watches that podcast's subscription state, refreshing its
 * row one second after each change. Only one such subscription observer is kept, in observer and
 * observedLiveData.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;
import app.event.PodcastChangedEvent;
import app.podcast.ui.PodcastAdapter;
import app.ui.fragment.BaseFragment2;
import app.util.IntentHelper;

import org.greenrobot.eventbus.EventBus;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastAd;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SplashSubActivity;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchPodcastRecommendVM;

public class BestPodcastListFragment2 extends BaseFragment2<SearchPodcastRecommendVM> {
    /**
     * Label sent to analytics as the source screen of a detail click.
     */
    private final String tag = "BestPodcastListFragment";
    private RecyclerView podcastList;
    /**
     * Assigned together with observedLiveData, so whenever observer is non-null observedLiveData
     * holds the LiveData it is registered on.
     */
    Observer<Boolean> observer;
    private LiveData<Boolean> observedLiveData;

    private void submitPodcasts(PodcastAdapter adapter, List<Podcast> podcasts) {
        // A null list and an empty list are reported as separate flags; a null list then returns
        // here and leaves the adapter's current contents in place.
        updateEmptyState(podcasts == null, podcasts != null && podcasts.isEmpty());
        if (podcasts == null) {
            return;
        }
        // The ad slot becomes the third entry
        if (!AdManager.isNativeAdShowAble() && podcasts.size() > 1) {
            // The ad goes into a copy of the list received from LiveData. With 2 podcasts
            // it is appended at index 2; with 5 it is inserted at index 2.
            podcasts = new ArrayList<>(podcasts);
            Podcast ad = new PodcastAd();
            // The fixed id "AD" lets notifyPodcastChanged compare ids on the ad row the same way
            // as on podcast rows.
            ad.id = "AD";
            if (podcasts.size() == 2)
                podcasts.add(ad);
            else
                podcasts.add(2, ad);
        }
        // When no ad is inserted, the list object from LiveData is handed to the adapter
        // unchanged.
        adapter.submitList(podcasts);
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Every row whose id matches is redrawn and gets its own PodcastChangedEvent, so duplicate ids
     * post one event each and no match posts none.
     */
    private static void notifyPodcastChanged(PodcastAdapter adapter, Podcast podcast) {
        List<Podcast> currentList = adapter.getCurrentList();
        for (int i = 0; i < currentList.size(); i++) {
            if (currentList.get(i).id.equals(podcast.id)) {
                adapter.notifyItemChanged(i);
                EventBus.getDefault().post(new PodcastChangedEvent(podcast.id));
            }
        }
    }

    private static void notifyPodcastChangedDelayed(PodcastAdapter adapter, Podcast podcast, Boolean subscribed) {
        // Handler() binds to the current thread's Looper, which is the main thread here because
        // LiveData delivers observers there; the posted lambda holds the adapter and podcast until
        // it runs one second later.
        new Handler().postDelayed(() -> notifyPodcastChanged(adapter, podcast), 1000);
    }

    private void onPodcastAction(PodcastAdapter adapter, View view, int pos, Podcast podcast) {
        // The subscribe icon toggles the subscription in place; any other view in the row opens
        // the detail page.
        if (view.getId() == R.id.iv_sub) {
            if (viewModel.isSubscribed(podcast)) {
                viewModel.unsubscribePodcast(podcast);
                Toast.makeText(RadioApp.getInstance(), getString(R.string.removed_subscription), Toast.LENGTH_SHORT).show();
                // The icon is swapped directly so it changes without waiting for the list to
                // rebind.
                if (view instanceof AppCompatImageView) {
                    ((AppCompatImageView) view).setImageResource(R.drawable.ic_unsub_state);
                }
            } else {
                if (viewModel.canSubscribe()) {
                    viewModel.subscribePodcast(podcast);
                    Toast.makeText(RadioApp.getInstance(), getString(R.string.added_subscription), Toast.LENGTH_SHORT).show();
                    if (view instanceof AppCompatImageView) {
                        ((AppCompatImageView) view).setImageResource(R.drawable.ic_sub_state);
                    }
                } else {
                    Toast.makeText(RadioApp.getInstance(), getString(R.string.import_tips_limit), Toast.LENGTH_SHORT).show();
                    // At the limit nothing is subscribed and the user is sent to SplashSubActivity
                    // with "from_sub_limit" as the source.
                    SplashSubActivity.Companion.start(getContext(), false, "from_sub_limit");
                }
            }
            // Posted after each of the three branches, including the limit case where the
            // subscription did not change.
            EventBus.getDefault().post(new PodcastChangedEvent(podcast.id));
        } else {
            IntentHelper.openPodcastDetailWithIcon(this, podcast, view.findViewById(R.id.icon));
            final LiveData<Boolean> subscriptionLiveData = viewModel.getSubscriptionState(podcast.id);
            // The previous observer is detached before the new one is attached, so opening several
            // podcasts in turn leaves only the latest one watched.
            if (observer != null) {
                observedLiveData.removeObserver(observer);
            }
            observedLiveData = subscriptionLiveData;
            // Bound to the fragment's lifecycle rather than the view's, so it stays until replaced
            // or the fragment is destroyed; if the LiveData already holds a value it is delivered
            // at once and schedules a refresh.
            subscriptionLiveData.observe(this, observer = (subscribed) -> notifyPodcastChangedDelayed(adapter, podcast, subscribed));
            AnalyticsTracker.trackPodcastDetailClick(tag, podcast);
        }
    }

    @Override
    protected void setupContent() {
        // The adapter is created on each call and captured by the lambdas below rather than kept
        // in a field.
        PodcastAdapter adapter = new PodcastAdapter((AppCompatActivity) requireActivity());
        podcastList.setLayoutManager(new LinearLayoutManager(getContext()));
        podcastList.setAdapter(adapter);

        viewModel.observeLifecycle(getViewLifecycleOwner());
        // Bound to the view lifecycle, so emissions stop when the view is destroyed and resume for
        // a new view.
        viewModel.getBestPodcasts().observe(getViewLifecycleOwner(), (podcasts) -> submitPodcasts(adapter, podcasts));
        adapter.setItemClickListener((view, pos, item) -> onPodcastAction(adapter, view, pos, (Podcast) item));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // setupContent dereferences podcastList, so this assignment has to happen before setupContent
        // runs.
        super.initViews(view, savedInstanceState);
        podcastList = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewModel() {
        // ViewModelProvider(this) scopes the view model to the fragment, so it survives view
        // recreation.
        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(SearchPodcastRecommendVM.class);
    }
}
