/*
 * Exposes podcast genres from the PodcastGenresRepository singleton. requestGenres starts a load,
 * getGenres returns the LiveData the results arrive in, and openGenre opens the podcasts of one
 * genre from a fragment.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastGenresRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;

import app.util.IntentHelper;

public class PodcastGenresViewModel extends BaseViewModel {
    private final PodcastGenresRepository repository; // 播客分类仓库

    public PodcastGenresViewModel(@NonNull Application application) {
        super(application);
        // Nothing is requested here, so the screen must call requestGenres to load data.
        repository = PodcastGenresRepository.getInstance();

    } // 初始化播客仓库

    public LiveData getGenres() { // 获取数据 provide
        return repository.getPodcastGenres();
    }

    public void requestGenres() { // 请求数据
        repository.request();
    }

    public void openGenre(Fragment fragment, PodcastGenre genre) {
        IntentHelper.openGenrePodcasts(fragment, genre); // 传递分类意向
    }
}
