/*
 * Exposes one shared radio language data source as a lazily created singleton, passing LiveData
 * access and fetch requests straight through.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioLanguageDS;

public class RadioLanguageRepository {
    private final RadioLanguageDS languageDataSource;

    public static RadioLanguageRepository getInstance() {
        return RadioLanguageRepositoryIn.instance;
    }

    public LiveData getLanguageData() {
        return this.languageDataSource.getLanguageData();
    }

    /**
     * Unlike the genre and category repositories, this fetches on every call, even when data is
     * already loaded.
     */
    public void request() {
        this.languageDataSource.request();
    }

    private RadioLanguageRepository() {
        this.languageDataSource = new RadioLanguageDS();
    }

    private static class RadioLanguageRepositoryIn {
        private static final RadioLanguageRepository instance = new RadioLanguageRepository();
    }
}
