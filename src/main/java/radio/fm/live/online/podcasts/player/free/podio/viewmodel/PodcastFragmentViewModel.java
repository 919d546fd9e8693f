/*
 * Sets up the podcast home pager with three tabs, for subscriptions, recommendations and
 * categories. The tabs are built once in the constructor and returned as the same list. It also
 * exposes the selected area from the AreaRepository singleton, and a subscription LiveData that is
 * created here with no value.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.fragment.PodcastGenresFragment;
import app.fragment.PodcastRecommendFragment;
import app.fragment.SubscriptionFragment;
import app.podcast.ui.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;

public class PodcastFragmentViewModel extends BaseViewModel {
    private final MutableLiveData subscribedData;
    private final List tabs;

    public PodcastFragmentViewModel(@NonNull Application application) {
        super(application);
        subscribedData = new MutableLiveData();
        tabs = new ArrayList(3);

        TabPagerAdapter.TabInfo subscribed = new TabPagerAdapter.TabInfo();
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        // The source tag "SubScribed" tells this subscription tab apart from the one
        // MyFragmentViewModel creates with "MyFragment".
        subscriptionFragment.setSourceFragment("SubScribed");
        subscribed.fragment = subscriptionFragment;
        subscribed.titleRes = R.string.subscribed; // 订阅

        TabPagerAdapter.TabInfo recommend = new TabPagerAdapter.TabInfo();
        recommend.fragment = new PodcastRecommendFragment();
        recommend.titleRes = R.string.recommend; // 推荐

        TabPagerAdapter.TabInfo category = new TabPagerAdapter.TabInfo();
        category.fragment = new PodcastGenresFragment();
        category.titleRes = R.string.category;  // 分类

        tabs.add(subscribed);
        tabs.add(recommend);
        tabs.add(category);
    }

    public LiveData getSelectedArea() {
        // Passes 2 to the area repository and returns its LiveData unchanged.
        return AreaRepository.getInstance().getCurrentSelectedRadioArea(2);
    }

    public int getDefaultTab() { // provide
        // Index 1 is the recommend tab, second in the list built above, so the pager opens there.
        // Reordering the tabs changes which page opens first.
        return 1;
    }

    public LiveData getSubscribedData() { // provide
        return subscribedData;
    }

    public List getTabs() { // provide
        return tabs;
    }
}
