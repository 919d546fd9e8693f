/*
 * Backs the car-mode screen. It builds two tabs (podcasts, then radio), each a CarModeListFragment
 * told its list type through a "list_type" bundle argument. It also lazily builds, once per view
 * model, the four entry items shown on each tab. Playback controls, state and progress listeners,
 * and the current-media and play-date LiveData all go to the shared PlayManager singleton, so
 * listeners added here stay on that singleton until removed.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.podcast.ui.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.CarModePageItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;

import ui.fragment.CarModeListFragment;

public class CarModeActivityViewModel extends BaseViewModel {

    /**
     * Shared singleton: every call below reaches the same player state used by the rest of the
     * app.
     */
    private final PlayManager playManager = PlayManager.getInstance();
    private List radioPageItems;
    private List podcastPageItems;
    /**
     * Tab list, filled once in the constructor. Index 0 is the podcast tab and index 1 is the
     * radio tab.
     */
    private final List pages = new ArrayList(2);

    public CarModeActivityViewModel(@NonNull Application application) {
        super(application);
        // The radio tab is built first but added second, so its position in pages comes from the
        // add order at the end, not the build order.
        TabPagerAdapter.TabInfo radioTabInfo = new TabPagerAdapter.TabInfo();
        radioTabInfo.titleRes = R.string.radio;
        Bundle args2 = new Bundle();
        // list_type 1 selects the radio list in the radio tab's fragment; the podcast tab below
        // uses 2.
        args2.putInt("list_type", 1);
        CarModeListFragment fragment2 = new CarModeListFragment();
        fragment2.setArguments(args2);
        radioTabInfo.fragment = fragment2;
        TabPagerAdapter.TabInfo podcastTabInfo = new TabPagerAdapter.TabInfo();

        podcastTabInfo.titleRes = R.string.podcast;
        Bundle args = new Bundle();
        args.putInt("list_type", 2);
        CarModeListFragment fragment = new CarModeListFragment();
        fragment.setArguments(args);
        podcastTabInfo.fragment = fragment;
        // The podcast tab is added before the radio tab, so an adapter over pages shows podcasts
        // first.
        pages.add(podcastTabInfo);
        pages.add(radioTabInfo);
    }

    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    public void playNext() {
        playManager.next(getApplication());
    }

    public void playPrevious() {
        playManager.prev(getApplication());
    }

    public void removePlayerStateListener(
            PlayManager.OnPlayerStateChangedListener onPlayerStateChangedListener) {
        playManager.removeOnPlayerStateChangedListener(onPlayerStateChangedListener);
    }

    public void removeProgressListener(
            PlayManager.OnProgressChangedListener onProgressChangedListener) {
        playManager.removeOnProgressChangedListener(onProgressChangedListener);
    }

    public void startCarMode() {
        this.playManager.startCarMode();
    }

    public void togglePlay() {
        playManager.switchPlay(getApplication());
    }

    public void addPlayerStateListener(
            PlayManager.OnPlayerStateChangedListener onPlayerStateChangedListener) {
        playManager.addOnPlayerStateChangedListener(onPlayerStateChangedListener);
    }

    public void addProgressListener(
            PlayManager.OnProgressChangedListener onProgressChangedListener) {
        playManager.addOnProgressChangedListener(onProgressChangedListener);
    }

    public void exitCarMode() {
        this.playManager.exitCarMode();
    }

    public void fastForward() {
        // The step sizes differ by direction: forward passes 30000 and rewind passes 10000, both
        // as long values handed straight to PlayManager.
        this.playManager.fastForward(getApplication(), 30000L);
    }

    public void fastRewind() {
        this.playManager.fastRewind(getApplication(), 10000L);
    }

    public LiveData getCurrentMedia() {
        return playManager.getCurrentMedia();
    }

    public List getPages() {
        return pages;
    }

    public LiveData getPlayDates() {
        return playManager.getPlayDates();
    }

    public List getPodcastPageItems() {
        // The list is built on the first call and reused afterwards, so the same CarModePageItem
        // objects are returned each time.
        if (podcastPageItems == null) {
            podcastPageItems = new ArrayList(4);
            CarModePageItem historyItem = new CarModePageItem();
            historyItem.title = R.string.history_play;
            historyItem.icon = R.drawable.ic_history;
            historyItem.args = new Bundle();
            historyItem.args.putInt("list_type", 3);
            // Type 4 with a list_type argument is shared by history (3) and favourites (4).
            // Recommend uses type 3 with no args, and playlist uses type 0.
            historyItem.type = 4;

            CarModePageItem recommendItem = new CarModePageItem();
            recommendItem.title = R.string.recommend;
            recommendItem.icon = R.drawable.ic_home_tab_podcast;
            recommendItem.type = 3;

            CarModePageItem favoriteModePageItem = new CarModePageItem();
            favoriteModePageItem.title = R.string.my_collect;
            favoriteModePageItem.icon = R.drawable.ic_collect;
            favoriteModePageItem.args = new Bundle();
            favoriteModePageItem.args.putInt("list_type", 4);
            favoriteModePageItem.type = 4;

            CarModePageItem playlist = new CarModePageItem();
            playlist.icon = R.drawable.ic_add_list;
            playlist.title = R.string.playlist;
            playlist.type = 0;

            // Display order is recommend, playlist, history, favourites, which differs from the
            // order the items are built in.
            podcastPageItems.add(recommendItem);
            podcastPageItems.add(playlist);
            podcastPageItems.add(historyItem);
            podcastPageItems.add(favoriteModePageItem);
        }
        return podcastPageItems;
    }

    public List getRadioPageItems() {
        if (radioPageItems == null) {
            radioPageItems = new ArrayList(4);
            CarModePageItem historyItem = new CarModePageItem();
            historyItem.title = R.string.history_play;
            historyItem.icon = R.drawable.ic_history;
            historyItem.args = new Bundle();
            historyItem.args.putInt("list_type", 1);
            // Radio items use their own codes: history and favourites are type 1 with list_type 1
            // and 2, recommend is type 2, and playlist is type 0 as on the podcast side.
            historyItem.type = 1;

            CarModePageItem recommendItem = new CarModePageItem();
            recommendItem.title = R.string.recommend;
            recommendItem.icon = R.drawable.ic_home_tab_radio;
            recommendItem.args = new Bundle();
            // The selected area is read once when the list is first built. Because the list is
            // cached, later area changes do not reach this item, and a LiveData with no value yet
            // stores null as post_data.
            RadioArea country = (RadioArea) AreaRepository.getInstance()
                    .getCurrentSelectedRadioArea(1).getValue();
            // list_type 34 together with the area parcel is what the recommend entry passes on.
            recommendItem.args.putInt("list_type", 34);
            recommendItem.args.putParcelable("post_data", country);
            recommendItem.type = 2;

            CarModePageItem favoriteModePageItem = new CarModePageItem();
            favoriteModePageItem.title = R.string.my_collect;
            favoriteModePageItem.icon = R.drawable.ic_collect;
            favoriteModePageItem.args = new Bundle();
            favoriteModePageItem.args.putInt("list_type", 2);
            favoriteModePageItem.type = 1;

            CarModePageItem playlist = new CarModePageItem();
            playlist.title = R.string.playlist;
            playlist.icon = R.drawable.ic_add_list;
            playlist.type = 0;

            radioPageItems.add(recommendItem);
            radioPageItems.add(playlist);
            radioPageItems.add(historyItem);
            radioPageItems.add(favoriteModePageItem);
        }
        return radioPageItems;
    }

    public boolean isBuffering() {
        // Buffering state comes from PlayManager.isBuffing.
        return playManager.isBuffing();
    }

    public boolean isQueueEmpty() {
        return playManager.isEmpty();
    }
}
