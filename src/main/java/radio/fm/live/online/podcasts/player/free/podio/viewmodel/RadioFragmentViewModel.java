/*
 * Builds the four tabs of the radio screen once, in this order: collected radios, recommendations,
 * languages and music. Each tab is a TabPagerAdapter.TabInfo holding a fragment and a title
 * resource. getTabs hands out that same list on every call, and getSelectedArea and getAreaType
 * both refer to area type 1.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import ui.radio.RadioCollectFragment;
import radiotabs.RadioLanguageFragment;
import radiotabs.RadioRecommendFragment;
import radiotabs.RadioMusicFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;

import app.podcast.ui.TabPagerAdapter;

public class RadioFragmentViewModel extends BaseViewModel {
    private final List tabs;
    public RadioFragmentViewModel(@NonNull Application application) {
        super(application);
        tabs = new ArrayList<>(4);
        TabPagerAdapter.TabInfo tab = new TabPagerAdapter.TabInfo();
        Fragment recommend;
        // Only the collect tab gets arguments: list_type 2, plus a placement key set directly on
        // the fragment before it is stored.
        Bundle argument = new Bundle();
        argument.putInt("list_type", 2);
        RadioCollectFragment fragment = new RadioCollectFragment();
        fragment.placementKey = "NATIVE_COLLECT_PODCAST";
        recommend = fragment;
        recommend.setArguments(argument);
        tab.fragment = recommend;
        tab.titleRes = R.string.my_collect;
        tabs.add(tab);

        tab = new TabPagerAdapter.TabInfo();
        tab.fragment = new RadioRecommendFragment();
        tab.titleRes = R.string.recommend;
        tabs.add(tab);

        tab = new TabPagerAdapter.TabInfo();
        tab.fragment = new RadioLanguageFragment();
        tab.titleRes = R.string.language;
        tabs.add(tab);

        tab = new TabPagerAdapter.TabInfo();
        tab.fragment = new RadioMusicFragment();
        tab.titleRes = R.string.music;
        tabs.add(tab);

    }
    public LiveData getSelectedArea(){
        return AreaRepository.getInstance().getCurrentSelectedRadioArea(1);
    }
    /**
     * Matches the type 1 passed to getCurrentSelectedRadioArea above.
     */
    public int getAreaType(){
        return 1;
    }
    public List getTabs() {
        return tabs;
    }
}
