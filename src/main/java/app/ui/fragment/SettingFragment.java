/*
 * Settings screen that mirrors stored preferences into toggle rows, routes row clicks to the view
 * model or to other screens, and shows a carousel of permission prompts. initViews binds views,
 * styles the account header for pro or free users, builds the permission pager and registers for
 * login events. onResume rebuilds the permission items, restarts the auto-scroll timer and reloads
 * the toggle states, and onPause stops the timer. Login events update the name and picture. The
 * delete-data flow asks twice, signs out, and clears the local session, subscriptions, downloads
 * and a playlist repository before it opens a web page.
 */
package app.ui.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.tasks.Task;
import com.google.android.material.imageview.ShapeableImageView;
import com.dorvirix.billing.ProfessionalSubActivity;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pro.ProStatus;

import app.widget.GridSpacing;
import app.widget.BottomSettingTag;
import app.widget.ShapeHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.core.BatteryOptimizationHelper;
import app.core.NotificationCheckHelper;
import app.core.RedPointHelper;
import app.core.UserSessionManager;

import app.event.LoginEvent;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.HomeActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.ImportOPMLActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LoginActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.UserInfoActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.SettingsItemView;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SettingFragmentViewModel;

import app.util.DebugLog;
import app.util.DialogHelper;
import app.util.DisplayUtils;
import app.util.ImageLoader2;
import app.util.IntentHelper;
import app.util.LanguageHelper;

import app.dialog.FeedbackDialog;
import app.dialog.LoadingDialog;

import app.podcast.ui.PermissionAdapter;
import app.podcast.ui.PermissionItem;

public class SettingFragment extends BaseViewModelFragment<SettingFragmentViewModel> implements View.OnClickListener {
    /**
     * The four toggle rows; their checked state is reloaded from the view model on every resume.
     */
    private SettingsItemView wakeLockItem;
    private SettingsItemView autoDownloadItem;
    private SettingsItemView headsetUnpluggedItem;
    private SettingsItemView autoDownloadNetItem;
    private ViewPager2 permissionPager;
    private TextView permissionTitle;
    private PermissionAdapter permissionAdapter;
    /**
     * Main-thread handler created in setupPermissionPager; only it schedules autoScrollRunnable.
     */
    private Handler handler;
    /**
     * True from the start of a drag until the pager is idle again, so auto-scroll does not fight a
     * user swipe.
     */
    private boolean userScrolling = false;
    /**
     * Last selected raw pager position, used to find which dot to unselect.
     */
    private int currentPage = 0;
    // Advances the permission pager every 2.5 s while more than one item is shown and the user is not dragging.
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the runnable returns without rescheduling, so the loop stays
            // stopped until onResume posts it again.
            if (permissionItems.isEmpty() || permissionItems.size()==1) return;
            if (!userScrolling) {
                // The increment has no upper bound; onPageSelected maps it back with modulo, so
                // with 3 items, moving from 4 to 5 lights dot 5 % 3 = 2.
                int nextItem = permissionPager.getCurrentItem() + 1;
                permissionPager.setCurrentItem(nextItem, true);
            }
            // It reschedules even during a drag, so the timer keeps running and advances on the
            // first 2500 ms tick after the drag ends.
            if (handler != null) {
                handler.postDelayed(autoScrollRunnable, 2500);
            }
        }
    };
    /**
     * Replaced by each refreshPermissions call; its size drives the dot count, the modulo in
     * onPageSelected and the stop check in the runnable.
     */
    private List permissionItems = new ArrayList<>();
    private LinearLayout indicatorContainer;
    private ConstraintLayout group;
    private SettingsItemView importPodcastItem;
    private ShapeableImageView userIcon;
    /**
     * Set in initViews after updateProStyle; read by updateUserHeader and by the header click.
     */
    private UserSessionManager userManager;
    private AppCompatTextView usernameView;
    private SettingsItemView removeAdItem;

    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        wakeLockItem = view.findViewById(R.id.setting_wake_lock);
        autoDownloadItem = view.findViewById(R.id.setting_auto_download);
        headsetUnpluggedItem = view.findViewById(R.id.setting_headset_unplugged);
        autoDownloadNetItem = view.findViewById(R.id.setting_auto_download_net);
        permissionPager = view.findViewById(R.id.setting_permission_vp);
        permissionTitle = view.findViewById(R.id.setting_permission_title);
        indicatorContainer = view.findViewById(R.id.container_indicator);
        importPodcastItem = view.findViewById(R.id.setting_import_podcast);
        group = view.findViewById(R.id.setting_group);
        userIcon = view.findViewById(R.id.setting_user_icon);
        usernameView = view.findViewById(R.id.setting_username);
        removeAdItem = view.findViewById(R.id.setting_remove_ad);
        // Used only for the red-point badge, not as a click target.
        SettingsItemView saqItem = view.findViewById(R.id.setting_saq);
        wakeLockItem.setOnClickListener(this);
        autoDownloadItem.setOnClickListener(this);
        headsetUnpluggedItem.setOnClickListener(this);
        autoDownloadNetItem.setOnClickListener(this);
        // Pro users do not see the remove-ads row; onResume repeats this check, so a status change
        // while away hides the row on return.
        if(ProStatus.isPro()){
            removeAdItem.setVisibility(View.GONE);
        }
        removeAdItem.setOnClickListener(this);
        view.findViewById(R.id.setting_car_mode).setOnClickListener(this);
        importPodcastItem.setOnClickListener(this);
        view.findViewById(R.id.setting_report_podcast).setOnClickListener(this);
        view.findViewById(R.id.setting_upgrade_pro).setOnClickListener(this);
        view.findViewById(R.id.setting_notification).setOnClickListener(this);
        view.findViewById(R.id.setting_feedback).setOnClickListener(this);
        view.findViewById(R.id.setting_share_app).setOnClickListener(this);
        view.findViewById(R.id.setting_more_app).setOnClickListener(this);
        view.findViewById(R.id.setting_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.setting_delete_data).setOnClickListener(this);
        group.setOnClickListener(this);
        // Runs after group, usernameView and userIcon are bound, since it restyles them.
        updateProStyle();
        userManager = UserSessionManager.Companion.getInstance();
        new GridSpacing().attachTo(view.findViewById(R.id.setting_scrollview));
        // The callback goes through updateBottomSettingTag, which casts the host to HomeActivity.
        new RedPointHelper().showSettingRedPoint(saqItem.title, saqItem, () -> updateBottomSettingTag());
        // Creates the handler, so it has to run before onResume and onPause use it.
        setupPermissionPager();
        // The guard keeps a recreated view from registering the same fragment twice; the
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateUserHeader();
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SettingFragmentViewModel.class);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is detached are ignored.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (v.getId() == R.id.setting_car_mode) {
            viewModel.openCarMode(activity);
        } else if (v.getId() == R.id.setting_headset_unplugged) {
            // Each toggle flips its own checked state, then stores the new value through the view
            // model, so the row and the stored value agree.
            if (headsetUnpluggedItem.isChecked()) {
                headsetUnpluggedItem.setChecked(false);
                viewModel.setHeadsetUnplugged(false);
            } else {
                headsetUnpluggedItem.setChecked(true);
                viewModel.setHeadsetUnplugged(true);
            }
        } else if (v.getId() == R.id.setting_import_podcast) {
            startActivity(new Intent(activity, ImportOPMLActivity.class));
        } else if (v.getId() == R.id.setting_report_podcast) {
            // The cast throws if the host activity is not an AppCompatActivity.
            FeedbackDialog dialog = new FeedbackDialog((AppCompatActivity) activity);
            dialog.show();
        } else if (v.getId() == R.id.setting_auto_download) {
            if (autoDownloadItem.isChecked()) {
                autoDownloadItem.setChecked(false);
                viewModel.setAutoDownload(false);
            } else {
                autoDownloadItem.setChecked(true);
                viewModel.setAutoDownload(true);
            }
        } else if (v.getId() == R.id.setting_auto_download_net) {
            if (autoDownloadNetItem.isChecked()) {
                autoDownloadNetItem.setChecked(false);
                viewModel.setAutoDownloadNet(false);
            } else {
                autoDownloadNetItem.setChecked(true);
                viewModel.setAutoDownloadNet(true);
            }
        } else if (v.getId() == R.id.setting_wake_lock) {
            if (wakeLockItem.isChecked()) {
                wakeLockItem.setChecked(false);
                viewModel.setWakeLock(false);
            } else {
                wakeLockItem.setChecked(true);
                viewModel.setWakeLock(true);
            }
        } else if (v.getId() == R.id.setting_upgrade_pro) {
            viewModel.upgradePro(requireContext());
        } else if (v.getId() == R.id.setting_notification) {
            viewModel.openNotificationSettings(requireActivity());
        } else if (v.getId() == R.id.setting_feedback) {
            viewModel.openFeedback(requireActivity());
        } else if (v.getId() == R.id.setting_share_app) {
            viewModel.shareApp(requireContext());
        } else if (v.getId() == R.id.setting_privacy_policy) {
            viewModel.openPrivacyPolicy(requireActivity());
        } else if (v.getId() == R.id.setting_more_app) {
            viewModel.openMoreApps(requireActivity());
        } else if (v.getId() == R.id.setting_group) {
            // The header group opens the profile screen when signed in, otherwise the login
            // screen.
            if (userManager.isLoggedIn()) {
                startActivity(new Intent(requireActivity(), UserInfoActivity.class));
            } else {
                startActivity(new Intent(requireActivity(), LoginActivity.class));
            }
        } else if (v.getId() == R.id.setting_remove_ad) {
            ProfessionalSubActivity.start2(activity, "pro_from_setting_removead");
        } else if (v.getId() == R.id.setting_delete_data) {
            if (getContext() == null) {
                return;
            }
            // First of two confirmations; confirming leads to confirmRemoveAccount and then to
            // signOutIdentity.
            DialogHelper.INSTANCE.showMessageDialog(getContext(), R.string.remove_account_msg, () -> confirmRemoveAccount());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the screen is not in front; onResume posts it again.
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logger.debug("batteryhelper", "setting page onresume");
        // Permissions may have changed in system settings while away, so the items and dots are
        // rebuilt on each resume.
        refreshPermissions();
        // Removing first leaves at most one pending auto-scroll callback, so repeated resumes do
        // not stack timers.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 2500);
        if (ProStatus.isPro()) {
            removeAdItem.setVisibility(View.GONE);
            updateProStyle();
        }
        // Reloads the toggles from stored values, so changes made elsewhere show up here.
        wakeLockItem.setChecked(viewModel.isWakeLockEnabled());
        autoDownloadItem.setChecked(viewModel.isAutoDownloadEnabled());
        headsetUnpluggedItem.setChecked(viewModel.isHeadsetUnpluggedEnabled());
        autoDownloadNetItem.setChecked(viewModel.isAutoDownloadNetEnabled());
    }

    /**
     * The adapter is set before refreshPermissions submits the list, and the handler is created
     * here for the later resume and pause calls.
     */
    private void setupPermissionPager() {
        handler = new Handler(Looper.getMainLooper());
        permissionAdapter = new PermissionAdapter();
        permissionPager.setAdapter(permissionAdapter);
        refreshPermissions();
        permissionAdapter.setItemClickListener((v, p, item) -> this.onPermissionItemClick(v, p, (PermissionItem) item));
        permissionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Only idle clears the flag, so auto-scroll stays paused through the settling
                // after a drag.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (userScrolling) {
                        userScrolling = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int p) {
                if (permissionItems.isEmpty()) return;
                // The pager pages past the item count, so map positions back onto the dots.
                int positionIndex = p % permissionItems.size();
                // currentPage starts at 0, so the first selection clears dot 0. With 2 items,
                // moving from 3 to 4 selects dot 4 % 2 = 0 and clears dot 3 % 2 = 1.
                int lastPositionIndex = currentPage % permissionItems.size();
                indicatorContainer.getChildAt(positionIndex).setBackgroundResource(R.drawable.shape_permission_dot_selected);
                indicatorContainer.getChildAt(lastPositionIndex).setBackgroundResource(R.drawable.shape_permission_dot);
                currentPage = p;
            }
        });
    }

    private void onPermissionItemClick(View v, int position, PermissionItem item) {
        // Only these two permission keys open a dialog, and any other item is ignored. Each
        // dialog's callback refreshes the carousel.
        if (item.getPermission().equals("permission_notification")) {
            NotificationCheckHelper.INSTANCE.showPermissionDialog(requireActivity(), getString(R.string.notification_setting), getString(R.string.please_open_notification_permission), () -> onNotificationPermissionResult());
        } else if (item.getPermission().equals("permission_ignoring_batter_optimizations")) {
            BatteryOptimizationHelper.showBatteryDialog(requireActivity(), getString(R.string.disable_battery_optimization), getString(R.string.avoid_play_background_occur_accident), () -> onBatteryOptimizationResult());
        }
    }

    /**
     * Returns Unit because the helper's callback is a Kotlin function type.
     */
    private Unit onNotificationPermissionResult() {
        refreshPermissions();
        return Unit.INSTANCE;
    }

    private Unit onBatteryOptimizationResult() {
        refreshPermissions();
        return Unit.INSTANCE;
    }

    private void refreshPermissions() {
        // The list is replaced, not merged; an empty result hides the title, pager and dots
        // together.
        permissionItems = PermissionItem.getPermissions();
        if (permissionItems.isEmpty()) {
            permissionTitle.setVisibility(View.GONE);
            permissionPager.setVisibility(View.GONE);
            indicatorContainer.removeAllViews();
            indicatorContainer.setVisibility(View.GONE);
        } else {
            // A single item gets no visible dots, matching the auto-scroll runnable, which stops
            // at one item.
            if(permissionItems.size()==1){
                indicatorContainer.setVisibility(View.GONE);
            }else{
                indicatorContainer.setVisibility(View.VISIBLE);
            }
            permissionTitle.setVisibility(View.VISIBLE);
            permissionPager.setVisibility(View.VISIBLE);
            permissionAdapter.submitList(permissionItems);
            // Forces the pager to rebind every page after the new list is submitted.
            permissionAdapter.notifyDataSetChanged();
        }
        // Runs in both branches; with no items it leaves the container empty.
        updateIndicatorDots();
    }

    /**
     * Builds one dot per item, 10 dp apart, with the first marked selected; 3 items give dots 0, 1
     * and 2, with dot 0 highlighted.
     */
    private void updateIndicatorDots() {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < permissionItems.size(); i++) {
            ImageView dot = new ImageView(requireContext());
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.shape_permission_dot_selected);
            } else {
                dot.setBackgroundResource(R.drawable.shape_permission_dot);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMarginEnd(DisplayUtils.dpToPx(requireContext(), 10.0f));
            dot.setLayoutParams(params);
            indicatorContainer.addView(dot);
        }
    }

    /**
     * Delivered on the main thread, so views are touched directly. A logout resets the name,
     * clears the avatar and restyles the header. A login sets the picture only when its URL is
     * non-empty and uses fixed text when the name is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserBean(LoginEvent loginEvent) {
        if (loginEvent != null) {
            if (loginEvent.isLogout()) {
                usernameView.setText(getString(R.string.not_login));
                userIcon.setImageBitmap(null);
                updateProStyle();
            } else {
                final String userName = loginEvent.getUserName();
                final String profilePicture = loginEvent.getProfilePicture();
                if (!TextUtils.isEmpty(profilePicture)) {
                    ImageLoader2.loadImage(this.userIcon, profilePicture);
                }
                if (TextUtils.isEmpty(userName)) {
                    usernameView.setText("unknow name");
                } else {
                    usernameView.setText(userName);
                }
            }
        }
    }

    /**
     * Asks the view model to update the bottom settings entry, then reapplies the tag stored on
     * HomeActivity's bottom view if there is one. The cast throws when the fragment has a
     * different host.
     */
    private Unit updateBottomSettingTag() {
        viewModel.updateBottomSetting(requireActivity());
        View bottomSettingView = ((HomeActivity) requireActivity()).bottomSettingView;
        BottomSettingTag tag = (BottomSettingTag) bottomSettingView.getTag(R.id.bottom_setting_tag);
        if (tag != null) {
            tag.apply(bottomSettingView);
        }
        return Unit.INSTANCE;
    }

    /**
     * On success local data is cleared before the dialog closes, then a web page opens with the
     * current language, or en when none is set. On failure only the dialog closes and a toast is
     * shown.
     */
    private void onSignOutComplete(LoadingDialog dialog, Task task) {
        if (task.isSuccessful()) {
            clearUserData();
            dialog.dismiss();
            String lang = LanguageHelper.getLanguage();
            if (TextUtils.isEmpty(lang)) {
                lang = "en";
            }
            IntentHelper.openWebPage(getContext(), "", "https://static.radio-help.example/radio/help/gp_detail.html?lang=" + lang + "&q=q16");
        } else {
            dialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.exit_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When no one is signed in, local data is cleared at once and the loading dialog stays for one
     * second. Otherwise the Identity sign-in client signs out first and onSignOutComplete does the
     * rest.
     */
    private Unit signOutIdentity() {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        if (!UserSessionManager.Companion.getInstance().isLoggedIn()) {
            clearUserData();
            new Handler(Looper.getMainLooper()).postDelayed(loadingDialog::dismiss, 1000L);
        } else {
            Identity.getSignInClient(getContext()).signOut().addOnCompleteListener(task -> onSignOutComplete(loadingDialog, task));
        }
        return null;
    }

    /**
     * Second confirmation, shown from the first dialog's callback.
     */
    private Unit confirmRemoveAccount() {
        DialogHelper.INSTANCE.showMessageDialog(getContext(), R.string.remove_account_warning, () -> signOutIdentity());
        return null;
    }

    /**
     * The logout LoginEvent reaches refreshUserBean here, which resets the header. Subscriptions,
     * download tasks and the playlist repository built with argument 2 are then emptied.
     */
    private void clearUserData() {
        UserSessionManager.Companion.getInstance().clearLoginFlag();
        LoginEvent event = new LoginEvent();
        event.setLogout(true);
        EventBus.getDefault().post(event);
        PodcastSubscriptionRepository.getInstance().removeAll();
        DownloadTaskManager.getInstance().clear();
        new PlaylistWithTypeDetailRepository(RadioApp.getInstance(), 2).removeAll();
    }

    /**
     * Pro users get a highlighted header: a pro icon after the name, white text and arrow, and an
     * outlined avatar. Free users get the plain background and arrow.
     */
    private void updateProStyle() {
        if (ProStatus.isPro()) {
            Drawable background = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.bg_pro_user);
            group.setBackground(background);
            ShapeHelper.INSTANCE.applyCornerRadius(group, DisplayUtils.dpToPxPrecise(requireContext(), 12.0f));
            Drawable svgDrawable = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.icon_mini_pro);
            // setCompoundDrawables draws only within explicit bounds, so the drawable's minimum
            // size is set first.
            svgDrawable.setBounds(0, 0, svgDrawable.getMinimumWidth(), svgDrawable.getMinimumHeight());
            usernameView.setCompoundDrawables(null, null, svgDrawable, null);
            usernameView.setCompoundDrawablePadding(DisplayUtils.dpToPx(requireContext(), 5.0f));
            usernameView.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.white));
            AppCompatImageView arrowView = group.findViewById(R.id.icon_arrow);
            Drawable arrowDrawable = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow);
            arrowDrawable.setTint(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.white));
            arrowView.setBackgroundDrawable(arrowDrawable);
            userIcon.setStrokeWidth(DisplayUtils.dpToPx(requireContext(), 3.0f));
            userIcon.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#FBB405")));
        } else {
            Drawable background = androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.bg_setting_pro);
            group.setBackground(background);
            View arrowView = group.findViewById(R.id.icon_arrow);
            arrowView.setBackground(androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow));
        }
    }

    /**
     * Signed-out users, and users with no picture, get the default avatar from an empty URL. The
     * name is replaced only when it is non-empty, so otherwise the layout's text stays.
     */
    private void updateUserHeader() {
        if (userManager == null || !userManager.isLoggedIn()) {
            ImageLoader2.loadProfilePhoto(userIcon, "");
            return;
        }
        String profilePictureUrl = userManager.getProfilePicture();
        if (!TextUtils.isEmpty(profilePictureUrl)) {
            ImageLoader2.loadProfilePhoto(userIcon, profilePictureUrl);
        } else {
            ImageLoader2.loadProfilePhoto(userIcon, "");
        }
        String userName = userManager.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            usernameView.setText(userName);
        }
    }
}
