/*
 * Builds two tabs for saved favourites, a radio list and a podcast episode list. Each tab is a
 * fragment carrying a "list_type" integer in its arguments and a placement or source string.
 * getItems returns the same list built once in the constructor, with the radio tab first.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.fragment.LocalEpisodeListFragment;
import app.podcast.ui.TabPagerAdapter;
import ui.radio.RadioCollectFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class MyLocalFavoriteViewModel extends BaseViewModel {
    private List items = new ArrayList();

    public MyLocalFavoriteViewModel(Application application) {
        super(application);
        TabPagerAdapter.TabInfo radioTab = new TabPagerAdapter.TabInfo();
        Bundle radioArgs = new Bundle();
        // The radio tab gets list_type 2 and the podcast tab below gets 4, and each fragment
        // receives its value through setArguments.
        radioArgs.putInt("list_type",2);
        RadioCollectFragment radioFragment = new RadioCollectFragment();
        radioFragment.placementName = "NATIVE_MINE_COLLECT_RADIO";
        radioTab.fragment = radioFragment;
        radioFragment.setArguments(radioArgs);
        radioTab.titleRes = R.string.radio;
        TabPagerAdapter.TabInfo podcastTab = new TabPagerAdapter.TabInfo();
        Bundle podcastArgs = new Bundle();
        podcastArgs.putInt("list_type",4);
        LocalEpisodeListFragment episodeFragment = new LocalEpisodeListFragment();
        episodeFragment.setSourceTitle("NATIVE_COLLECT_EPISODES");
        podcastTab.fragment = episodeFragment;
        episodeFragment.setArguments(podcastArgs);
        podcastTab.titleRes = R.string.podcast;
        this.items.add(radioTab);
        this.items.add(podcastTab);
    }

    public final List getItems() {
        return this.items;
    }
}
