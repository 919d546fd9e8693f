/*
 * Lists two notification channels and opens the system settings page for the tapped one. Each
 * settings row passes a fixed channel id string to NotificationHelper.openChannelSettings, and the
 * toolbar's navigation button goes back. Callers start the screen through the shared Launcher
 * instance, so they need no Intent of their own.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.SettingsItemView;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.NotificationSettingViewModel;

import app.util.NotificationHelper;

public final class NotificationSettingActivity extends StatBaseActivity {

    /**
     * The single shared launcher. Launcher's constructor is private, so this field holds the only
     * instance.
     */
    public static final NotificationSettingActivity.Launcher launcher = new NotificationSettingActivity.Launcher();

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    /**
     * Each row is bound to one channel id: the update row to "channel_podcast_up" and the
     * recommend row to "channel_recommend".
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((SettingsItemView) this.findViewById(R.id.notification_update))
                .setOnClickListener(view -> onUpdateChannelClicked(this, view));
        ((SettingsItemView) this.findViewById(R.id.notification_recommend))
                .setOnClickListener(view -> onRecommendChannelClicked(this, view));
        initToolbar();
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(NotificationSettingViewModel.class);
    }

    private final void initToolbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setupToolbar(toolbar);
        // Navigation calls onBackPressed rather than finish, so any back handling in this activity
        // or its base class also applies.
        toolbar.setNavigationOnClickListener(view -> onBackClicked(this, view));
        this.setTitle(this.getString(R.string.notification_setting));
    }

    private static final void onBackClicked(NotificationSettingActivity activity, View it) {
        activity.onBackPressed();
    }

    private static final void onUpdateChannelClicked(NotificationSettingActivity activity, View it) {
        // The channel id is passed unchanged to NotificationHelper. It has to be the same string
        // the rest of the app uses for this channel.
        NotificationHelper.openChannelSettings(activity, "channel_podcast_up");
    }

    private static final void onRecommendChannelClicked(NotificationSettingActivity activity, View it) {
        NotificationHelper.openChannelSettings(activity, "channel_recommend");
    }

    /**
     * Static entry point that delegates to the shared launcher.
     */
    public static final void openNotificationSetting(Activity activity) {
        launcher.launch(activity);
    }

    public static final class Launcher {
        /**
         * The activity reads no extras, so a bare Intent is all it needs.
         */
        public final void launch(Activity activity) {
            activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
        }

        private Launcher() {
        }
    }
}
