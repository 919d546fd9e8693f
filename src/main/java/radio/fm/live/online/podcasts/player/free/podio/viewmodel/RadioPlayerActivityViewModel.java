/*
 * Holds the shared PlayManager instance and a fixed "RadioPlayer" tag for the radio player screen,
 * and adds nothing beyond the BaseViewModel constructor.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;

public class RadioPlayerActivityViewModel extends BaseViewModel {
    private final PlayManager playManager;
    private final String tag = "RadioPlayer";
    public RadioPlayerActivityViewModel(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
    }
}
