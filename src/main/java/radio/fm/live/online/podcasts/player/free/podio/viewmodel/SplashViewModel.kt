package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import android.app.Activity
import android.app.Application
import app.util.PreferenceUtil
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository

/**
 * The splash screen's state: whether this is the first run, which lasts until the first-run picks
 * screen stores "firt_open_app" = 1 (the offer screen reads the same key).
 */
class SplashViewModel(application: Application) : BaseViewModel(application) {

    fun isFirstLaunch(): Boolean = PreferenceUtil.getInt("firt_open_app", -1) != 1

    /** On the first run, starts loading the areas, so the picks screen has an area to list podcasts of. */
    fun prepare(activity: Activity) {
        AreaRepository.getInstance()
    }
}
