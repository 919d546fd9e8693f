/*
 * Holds no state or logic beyond the application passed on to BaseViewModel.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

public final class NotificationSettingViewModel extends BaseViewModel {

    public NotificationSettingViewModel(Application application) {
        super(application);
    }
}
