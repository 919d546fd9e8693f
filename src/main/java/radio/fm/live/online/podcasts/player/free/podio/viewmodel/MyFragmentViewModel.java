/*
 * Builds the four tabs of a pager: subscriptions, collected items, downloads and playlists, in
 * that order. Each TabInfo pairs a fragment instance with a title string resource. getItems
 * returns the same mutable list, so the fragments are created once and reused as long as this view
 * model lives.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import app.fragment.DownloadFragment;
import app.fragment.PlaylistFragment;
import app.fragment.SubscriptionFragment;
import app.podcast.ui.TabPagerAdapter;
import app.ui.fragment.MyCollectFragment;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;

public class MyFragmentViewModel extends BaseViewModel {
    private final List items;

    public MyFragmentViewModel(@NonNull Application application) {
        super(application);
        items = new ArrayList<>(4);

        TabPagerAdapter.TabInfo subscribed = new TabPagerAdapter.TabInfo();
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        // The source tag "MyFragment" tells this subscription tab apart from the one
        // PodcastFragmentViewModel creates with "SubScribed".
        subscriptionFragment.setSourceFragment("MyFragment");
        subscribed.fragment = subscriptionFragment;
        subscribed.titleRes = R.string.subscribed; // 订阅

        TabPagerAdapter.TabInfo collect = new TabPagerAdapter.TabInfo();
        collect.fragment = new MyCollectFragment();
        collect.titleRes = R.string.my_collect; // 收藏

        TabPagerAdapter.TabInfo download = new TabPagerAdapter.TabInfo();
        download.fragment = new DownloadFragment();
        download.titleRes = R.string.download;   // 下载

        TabPagerAdapter.TabInfo songListTab = new TabPagerAdapter.TabInfo();
        songListTab.fragment = new PlaylistFragment();
        songListTab.titleRes = R.string.song_list; // 我的歌单

        // The order of these adds is the order of the tabs.
        items.add(subscribed);
        items.add(collect);
        items.add(download);
        items.add(songListTab);
    }

    public List getItems() { // provide
        return items;
    }
}
