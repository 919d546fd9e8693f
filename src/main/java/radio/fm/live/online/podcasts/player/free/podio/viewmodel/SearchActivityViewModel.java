/*
 * Coordinates the search screen: it builds three SearchFragment tabs, keeps search history in one
 * lazily created repository, and broadcasts submitted keywords. submitSearch posts the key to the
 * suggestions LiveData for observers and logs the search. History is added, cleared and read by
 * list type.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import search.SearchFragment;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.SearchHistoryRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SearchHistory;

import app.podcast.ui.TabPagerAdapter;

public class SearchActivityViewModel extends BaseViewModel {
    /**
     * Never assigned, so it holds Java's default 0; the three values become each tab's list_type
     * argument.
     */
    public static int radioListType;
    public static int podcastListType = 1;
    public static int episodeListType = 2;
    /**
     * Holds the single history repository under the Integer key 0 once it has been created.
     */
    final private HashMap historyRepositories = new HashMap(3);
    final private MutableLiveData suggestions;
    final private MutableLiveData keywordData;
    final private List tabs;
    public SearchActivityViewModel(@NonNull Application application) {
        super(application);
        suggestions = new MutableLiveData();
        keywordData = new MutableLiveData();
        tabs = new ArrayList<>(3);

        // Tabs are added in the order radio, episode, podcast, each with a fresh Bundle carrying
        // its list type.
        TabPagerAdapter.TabInfo tabInfo = new TabPagerAdapter.TabInfo();
        Fragment fragment;
        Bundle arg = new Bundle();
        arg.putInt("list_type",radioListType);
        fragment = new SearchFragment();
        fragment.setArguments(arg);
        tabInfo.fragment = fragment;
        tabInfo.titleRes = R.string.radio;
        tabs.add(tabInfo);

        tabInfo = new TabPagerAdapter.TabInfo();
        arg = new Bundle();
        arg.putInt("list_type",episodeListType);
        fragment = new SearchFragment();
        fragment.setArguments(arg);
        tabInfo.fragment = fragment;
        tabInfo.titleRes = R.string.episode;
        tabs.add(tabInfo);

        tabInfo = new TabPagerAdapter.TabInfo();
        arg = new Bundle();
        arg.putInt("list_type",podcastListType);
        fragment = new SearchFragment();
        fragment.setArguments(arg);
        tabInfo.fragment = fragment;
        tabInfo.titleRes = R.string.podcast;
        tabs.add(tabInfo);

    }

    /**
     * Stamps the entry with the current time in milliseconds before storing it through the
     * application context.
     */
    public void addSearchHistory(int listType,String key){
       SearchHistory searchHistory = new SearchHistory();
       searchHistory.key = key;
       searchHistory.createTime = System.currentTimeMillis();
       getHistoryRepository(listType).addHistory(getApplication(),searchHistory);
    }

    public void clearSearchHistory(int type){
        getHistoryRepository(type).clearHistory(getApplication());
    }

    public LiveData getSearchHistory(int type){
        return  getHistoryRepository(type).getHistoryData();
    }

    public List getTabs() {
        return tabs;
    }
    public SearchHistoryRepository getHistoryRepository(int listType){
        // every list type shares the same history store
        SearchHistoryRepository searchHistoryRepository =  (SearchHistoryRepository) historyRepositories.get(0);
        // Created on first use and stored, so later calls reuse the same instance.
        if(searchHistoryRepository == null){
            searchHistoryRepository = new SearchHistoryRepository(getApplication(),0);
            historyRepositories.put(0,searchHistoryRepository);
        }
        return searchHistoryRepository;
    }

    public LiveData getSuggestions() {
        return suggestions;
    }

    public void submitSearch(String key){
        // postValue may be called from any thread and delivers the value later on the main thread;
        // tracking happens right away.
        suggestions.postValue(key);
        AnalyticsTracker.trackSearch(key);
    }

}
