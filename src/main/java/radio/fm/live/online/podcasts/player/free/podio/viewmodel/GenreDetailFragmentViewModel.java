/*
 * Builds the tabs for a genre's detail screen. For each child genre of the given parent, taken
 * from the PodcastGenresRepository singleton, it creates a TabInfo labelled with the genre name.
 * Each tab holds a BestPodcastListFragment whose "category_ids" argument is that child genre's id.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.fragment.BestPodcastListFragment;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastGenresRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;

import app.podcast.ui.TabPagerAdapter;

public class GenreDetailFragmentViewModel extends BaseViewModel {

    private final List genres;

    public GenreDetailFragmentViewModel(@NonNull Application application) {
        super(application);
        this.genres = new ArrayList();
    }

    private Fragment createGenreFragment(int i) {
        Bundle bundle = new Bundle();
        // The id is passed as a decimal string, e.g. genre 1304 becomes "1304".
        bundle.putString("category_ids", "" + i);
        BestPodcastListFragment bestPodcastListFragment = new BestPodcastListFragment();
        bestPodcastListFragment.setArguments(bundle);
        return bestPodcastListFragment;
    }

    public List getGenres() {
        return genres;
    }

    public void loadChildGenres(int parentGenreId) {
        // Tabs are built only while the list is empty, so a later call with a different parent id
        // keeps the first parent's tabs.
        if (genres.isEmpty()) {
            for (PodcastGenre childGenre : PodcastGenresRepository
                    .getInstance()
                    .getChildGenres(parentGenreId)) {
                TabPagerAdapter.TabInfo tabInfo = new TabPagerAdapter.TabInfo();
                tabInfo.tag = childGenre.name;
                tabInfo.fragment = createGenreFragment(childGenre.id);
                genres.add(tabInfo);
            }
        }
    }
}
