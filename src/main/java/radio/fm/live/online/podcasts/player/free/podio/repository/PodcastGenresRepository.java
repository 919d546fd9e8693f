/*
 * Keeps one shared copy of the podcast genre tree from a genre data source and derives a
 * recommendation list from it. The constructor sets the source language and observes the source
 * forever, so each new tree is flattened by fullAll into weighted sub-genres, sorted and published
 * through recommendGenres. getChildGenres answers lookups against the current tree, and request
 * fetches only while no genres are held.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastGenresDS;

import app.util.LanguageHelper;

public class PodcastGenresRepository {
    private final PodcastGenresDS genresDS;
    private final MutableLiveData recommendGenres;

    // Collects every sub-genre below the top level that carries a positive weight.
    private void fullAll(List<PodcastGenre> podcastGenres, List<PodcastGenre> podcastGenres2) {
        if (podcastGenres != null && !podcastGenres.isEmpty()) {
            for (PodcastGenre podcastGenre : podcastGenres) {
                List<PodcastGenre> subs = podcastGenre.getSubs();
                if (!subs.isEmpty()) {
                    for (PodcastGenre podcastGenre2 : subs) {
                        if (podcastGenre2.weight > 0) {
                            podcastGenres2.add(podcastGenre2);
                        }
                        fullAll(podcastGenre2.getSubs(), podcastGenres2);
                    }
                }
            }
        }
    }

    public static PodcastGenresRepository getInstance() {
        return PodcastGenresRepositoryIn.instance;
    }

    private void recommend(List list) {
        ArrayList<PodcastGenre> podcastGenres2 = new ArrayList<>();
        fullAll(list, podcastGenres2);
        // Highest weight first: weights 3, 7, 1 come out as 7, 3, 1.
        Collections.sort(podcastGenres2, (genreA, genreB) -> Integer.compare(genreB.weight, genreA.weight));
        // setValue is the main-thread LiveData setter; it is reached from the observeForever
        // callback registered in the constructor.
        this.recommendGenres.setValue(podcastGenres2);
    }

    public List<PodcastGenre> getChildGenres(int i) {
        List genres = (List) getPodcastGenres().getValue();
        if (genres != null) {
            if (i == -1) {
                return genres;
            }
            for (PodcastGenre podcastGenre : (List<PodcastGenre>) genres) {
                List<PodcastGenre> subs = podcastGenre.getSubs();
                if (podcastGenre.id == i) {
                    return subs;
                }
                // An id found among a top-level genre's children returns that child's siblings
                // (its parent's subs), not the child's own subs; deeper levels are not searched.
                for (PodcastGenre podcastGenre2 : subs) {
                    if (podcastGenre2.id == i) {
                        return subs;
                    }
                }
            }
        }
        // No data yet and no match both give an empty list, never null.
        return new ArrayList<>(0);
    }

    public LiveData getPodcastGenres() {
        return this.genresDS.getItemData();
    }

    public void request() {
        List list = (List) getPodcastGenres().getValue();
        if (list == null || list.isEmpty()) {
            this.genresDS.request();
        }
    }

    private static class PodcastGenresRepositoryIn {
        private static final PodcastGenresRepository instance = new PodcastGenresRepository();
    }

    public LiveData getRecommendGenres() {
        return recommendGenres;
    }

    private PodcastGenresRepository() {
        this.genresDS = new PodcastGenresDS();
        this.genresDS.setLanguage(LanguageHelper.getLanguage());
        this.recommendGenres = new MutableLiveData();
        // LiveData requires observeForever on the main thread, so the first getInstance call must
        // happen there.
        getPodcastGenres().observeForever(given0 -> recommend((List) given0));
    }
}
