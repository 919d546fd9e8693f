/*
 * Backs the settings tab. Each getter and setter pair reads or writes one switch held by the
 * PlayManager or PlaylistRepository singleton. The other methods hand off to helpers that open
 * screens, share the app, or clear the tab's red-point flag. The class keeps no state of its own,
 * so every switch read goes to the singletons.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvirix.billing.ProfessionalSubActivity;

import app.util.ActivityUtils;
import app.util.IntentHelper;
import app.util.PreferenceUtil;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.NotificationSettingActivity;

/** The settings tab's switches (kept by PlayManager and PlaylistRepository) and the pages it opens. */
public class SettingFragmentViewModel extends BaseViewModel {

    public SettingFragmentViewModel(Application application) {
        super(application);
    }

    /** Car mode checks pro itself when it opens. */
    public void openCarMode(Activity activity) {
        IntentHelper.openCarMode(activity);
    }

    /**
     * Whether the device is kept awake during playback. The value lives in PlayManager, not in
     * this view model.
     */
    public boolean isWakeLockEnabled() {
        return PlayManager.getInstance().isWakeLockOnPlaying();
    }

    public void setWakeLock(boolean enabled) {
        PlayManager.getInstance().setWakeLockOnPlaying(enabled);
    }

    /**
     * Whether playback pauses when a headset is unplugged, as stored by PlayManager.
     */
    public boolean isHeadsetUnpluggedEnabled() {
        return PlayManager.getInstance().isPauseOnHeadsetUnplugged();
    }

    public void setHeadsetUnplugged(boolean enabled) {
        PlayManager.getInstance().setPauseOnHeadsetUnplugged(enabled);
    }

    /**
     * Whether adding an episode to a playlist also downloads it. The value is kept by the
     * application-wide PlaylistRepository.
     */
    public boolean isAutoDownloadEnabled() {
        return PlaylistRepository.getInstance(getAppContext()).isAutoDownloadWhenAddToPlaylist();
    }

    public void setAutoDownload(boolean enabled) {
        PlaylistRepository.getInstance(getAppContext()).setAutoDownloadWhenAddToPlaylist(enabled);
    }

    /**
     * Whether automatic downloads are limited to Wi-Fi.
     */
    public boolean isAutoDownloadNetEnabled() {
        return PlaylistRepository.getInstance(getAppContext()).isAutoDownloadOnWifi();
    }

    public void setAutoDownloadNet(boolean enabled) {
        PlaylistRepository.getInstance(getAppContext()).setAutoDownloadOnWifi(enabled);
    }

    public void upgradePro(Context context) {
        // Opens the subscription screen with "pro_from_setting" as its source string.
        ProfessionalSubActivity.start2(context, "pro_from_setting");
    }

    public void openNotificationSettings(Activity activity) {
        NotificationSettingActivity.openNotificationSetting(activity);
    }

    public void openFeedback(Activity activity) {
        ActivityUtils.contactUs(activity);
    }

    public void shareApp(Context context) {
        String appName = context.getString(R.string.app_name);
        // The shared text is the app name's share sentence followed by a store link built from
        // this package name, so the link follows whatever package id is installed.
        IntentHelper.shareText(context, appName, context.getString(R.string.share_app_content, appName)
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public void openPrivacyPolicy(Activity activity) {
        // The page title comes from resources, while the address is fixed and always asks for
        // English.
        IntentHelper.openWebPage(activity, activity.getString(R.string.privacy_policy),
                "https://privacy.example/radio/privacy/gp_index.html?lang=en");
    }

    public void openMoreApps(Activity activity) {
        IntentHelper.openDeveloperPage(activity);
    }

    /** The settings page was seen: the bottom tab's red point goes. */
    public void updateBottomSetting(Activity activity) {
        // Writes false under the red-point preference key. Nothing else changes here; the activity
        // argument only matches the callers' form.
        PreferenceUtil.putBoolean2("k_red_point_setting_fag", false);
    }
}
