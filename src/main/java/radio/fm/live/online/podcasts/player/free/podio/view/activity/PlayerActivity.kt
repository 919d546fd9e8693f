/*
 * Drives the full-screen player for the current media item and keeps it in step with playback,
 * download and favourite state from PlayerActivityVM. The view model's currentMedia observer feeds
 * setMedia, which switches the screen between a radio layout and a podcast layout and picks the
 * options menu. That menu is rebuilt lazily through onCreateOptionsMenu. The activity registers
 * itself as the player, progress and download listener in initData and unregisters in onDestroy.
 * The callbacks and setMedia write to lateinit views, so they depend on initViews having bound
 * them first. It also arranges the feedback-prompt suppression flag, the user guide, ads and the
 * battery-optimization tip around those steps.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

import app.core.BatteryOptimizationHelper
import app.core.FeedbackPrompter
import app.core.RedPointHelper
import app.core.UserGuideHelper
import app.core.launchInDefault
import app.dialog.OnSpeedChangedListener
import app.dialog.PlayMoreSheet
import app.dialog.PlaySpeedSheet
import app.dialog.PlaylistMenu
import app.dialog.TimedOffSheet
import app.util.DisplayUtils
import app.download.MainHandler.getHandler as mainHandler
import app.fragment.PlayingListFragment
import app.init.AnalyticsManager
import app.util.ActivityUtils
import app.util.DebugLog
import app.util.ImageBlur
import app.util.BatteryUtil.isIgnoring as isIgnoringBatteryOptimizations
import app.util.IntentHelper.showToast
import app.util.IntentHelper.showToastText
import app.widget.BottomSettingTag
import pro.ProStatus

import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioInterstital
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativeLocal
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.TimedOffManager
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PlayerActivityVM

/**
 * Implements the three PlayManager and download callback interfaces so the view model can push
 * state changes in. It also implements View.OnClickListener so every control on the screen is
 * routed through the single onClick dispatcher.
 */
@SuppressLint("SetTextI18n")
class PlayerActivity : StatBaseActivity(), PlayManager.OnPlayerStateChangedListener,
    PlayManager.OnProgressChangedListener, DownloadTaskManager.OnDownloadStateChangeListener,
    View.OnClickListener {

    /**
     * Starts hidden in initViews. Its peek height is recomputed from the bottom system-bar inset
     * in the insets listener, and tapping the sheet title expands it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var speedView: TextView
    private lateinit var playBtnView: ImageView
    private lateinit var forwardBtnView: ImageView
    private lateinit var rewindBtnView: ImageView
    private lateinit var seekBar: SeekBar
    /**
     * Visible only for non-radio media; setMedia hides it for radio items.
     */
    private lateinit var downloadGroupView: View
    private lateinit var downloadIconView: ImageView
    /**
     * Made VISIBLE while a download is waiting or running and INVISIBLE otherwise, so the space it
     * takes in the layout is kept.
     */
    private lateinit var downloadProgressView: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var collectGroupView: ConstraintLayout
    private lateinit var bottomSheetTitle: RelativeLayout
    /**
     * Holds the inflated native ad layout, which is shown in place of the cover icon.
     */
    private lateinit var playAdGroup: FrameLayout
    private lateinit var groupMore: ConstraintLayout

    private lateinit var loadingView: ProgressBar
    private lateinit var durationTextView: TextView
    private lateinit var progressTextView: TextView
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private var popupWindow: PopupWindow? = null
    /**
     * Created in initData. The battery tip reaches it through a safe call, so no red point is
     * drawn before initData has run.
     */
    private var carModeHelper: RedPointHelper?=null
    private lateinit var blurImageView: AppCompatImageView
    /**
     * Kept so showPlaylistSheet can check whether the previous sheet is still added before
     * building another.
     */
    private var playlistSheet: PlayMoreSheet? = null
    private lateinit var alarmGroupView: View
    private lateinit var timerGroupView: View
    private lateinit var addListGroupView: View
    private lateinit var speedGroupView: View

    private lateinit var iconClock: ImageView
    /**
     * First element of the view model's episodeData. Only its publisher is read, as the playlist
     * sheet subtitle.
     */
    private var podcast:Podcast?=null
    private lateinit var groupTimerClock: ImageView
    private lateinit var ivPrev: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivCollect: ImageView
    /**
     * Saved in onCreateOptionsMenu so setMedia can clear and rebuild the menu when the media type
     * changes, and so the battery item can be looked up later.
     */
    private var optionsMenu: Menu? = null

    /**
     * Anchor of the last battery red point. It is kept so the next call can dismiss the earlier
     * tip through the listener stored in its tag.
     */
    private var batteryTipView: View? = null

    /**
     * Stays -1 until setMedia chooses the radio or podcast menu; while it is -1,
     * onCreateOptionsMenu inflates nothing.
     */
    private var menuResId: Int = -1

    /**
     * Loads the item's icon into iconView with Glide, using the default drawable for an empty URL
     * and for load errors. On success it also builds a blurred background off the main thread
     * without consuming the loaded bitmap.
     */
    private fun loadIcon(item: MediaItem) {
        val url = item.icon

        if(TextUtils.isEmpty(url)){
            iconView.setImageResource(R.drawable.ic_default_podcast)
        }else{
            Glide.with(RadioApp.getInstance())
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.ic_default_podcast)
                .error(R.drawable.ic_default_podcast)  //Handle loading errors
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        return false // Let Glide handle the error
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Build a blurred background cropped to the screen's aspect ratio
                        MainScope().launchInDefault {
                            // A zero-sized bitmap is skipped, so no division or crop is attempted
                            // on it.
                            if (resource.width > 0 && resource.height > 0) {
                                // w is the screen's width-to-height ratio, and destWidth is the
                                // width of a full-height, centred crop with that ratio. Example: a
                                // 1080x2400 screen gives 0.45, so a 600x600 icon gives destWidth
                                // 270 and offsetX 165, and the crop spans x 165 to 435.
                                val w = (DisplayUtils.getScreenWidth(this@PlayerActivity) * 1.0 / DisplayUtils.getScreenHeight(
                                    this@PlayerActivity
                                )).toFloat()
                                val destWidth = (w * resource.height).toInt()

                                val offsetX = ((resource.width - destWidth) / 2.0).toInt()
                                // When the bitmap is already as narrow as the screen ratio or
                                // narrower, offsetX is zero or negative and no background is made,
                                // so the previous one stays. Example: a 100x400 bitmap with w 0.45
                                // gives destWidth 180 and offsetX -40, so the method returns
                                // early.
                                if(offsetX<=0){
                                    return@launchInDefault
                                }
                                val originalBitmap =Bitmap.createBitmap(resource,offsetX, 0, destWidth, resource.height)
                                // Target sizes are a thirtieth of the loaded bitmap, not of the
                                // crop, and a side under 30 keeps its size so createScaledBitmap
                                // never gets zero. Example: the 600x600 icon above has its 270x600
                                // crop scaled to 20x20 before the blur radius of 15 is applied.
                                val scaledWidth = if (resource.width / 30 > 0) resource.width / 30 else resource.width
                                val scaledHeight = if (resource.height / 30 > 0) resource.height / 30 else resource.height

                                val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false)
                                val blurBitmap = ImageBlur.blurBitmap(scaledBitmap, 15, true)
                                val bitmapDrawable =
                                    BitmapDrawable(blurBitmap)
                                bitmapDrawable.setColorFilter(-0x777778, PorterDuff.Mode.MULTIPLY)

                                // The drawable is built and filtered on the background dispatcher,
                                // and only the view assignment switches to Main because views may
                                // only be touched on the main thread.
                                withContext(Dispatchers.Main){
                                    blurImageView.setBackgroundDrawable(bitmapDrawable)
                                }

                            }

                        }

                        // Returning false from both listener methods leaves Glide to put the
                        // result, placeholder or error drawable into iconView as usual.
                        return false // Let Glide continue rendering
                    }
                })
                .into(iconView)
        }

    }

    /**
     * Runs for each value the currentMedia observer delivers and ignores null. It reloads the
     * podcast data and the favourite state, then switches the control set by media type. Radio
     * gets alarm, timer and previous/next controls. Every other type gets the seek bar, times,
     * download, speed, playlist and more controls, with rewind and forward enabled.
     */
    private fun setMedia(item: MediaItem?) {
        if(item==null)return
        val playId = item.podcastId
        DebugLog.logger.debug(
            "PlayActivityTAG",
            "setMedia mediaItem podcastId = " + playId
        )
        (viewModel as PlayerActivityVM).loadPodcast(item.podcastId)
        titleView.text = item.title
        loadIcon(item)

        (viewModel as PlayerActivityVM).checkCollectState(item)

        // Only TYPE_RADIO takes the radio layout; any other media type falls into the podcast
        // branch.
        if (item.mediaType == MediaItem.TYPE_RADIO) {
            menuResId = R.menu.options_menu_radio_player
            // Rewind and forward are made INVISIBLE rather than GONE, so they keep their place in
            // the layout, and they are disabled as well.
            rewindBtnView.visibility = INVISIBLE
            forwardBtnView.visibility = INVISIBLE
            alarmGroupView.visibility = VISIBLE
            timerGroupView.visibility = VISIBLE
            ivPrev.visibility = VISIBLE
            ivNext.visibility = VISIBLE
            downloadGroupView.visibility = GONE
            addListGroupView.visibility = GONE
            speedGroupView.visibility = GONE
            progressTextView.visibility = GONE
            durationTextView.visibility = GONE
            groupMore.visibility = GONE;
            iconClock.visibility = GONE;

            seekBar.visibility = GONE
            rewindBtnView.isEnabled = false
            forwardBtnView.isEnabled = false
        } else {
            menuResId = R.menu.options_menu_podcast_player
            rewindBtnView.visibility = VISIBLE
            forwardBtnView.visibility = VISIBLE
            alarmGroupView.visibility = GONE
            timerGroupView.visibility = GONE
            downloadGroupView.visibility = VISIBLE
            addListGroupView.visibility = VISIBLE
            speedGroupView.visibility = VISIBLE
            progressTextView.visibility = VISIBLE
            durationTextView.visibility = VISIBLE
            groupMore.visibility = VISIBLE
            iconClock.visibility = VISIBLE
            ivPrev.visibility = GONE
            ivNext.visibility = GONE
            seekBar.visibility = VISIBLE
            rewindBtnView.isEnabled = true
            forwardBtnView.isEnabled = true
            (viewModel as PlayerActivityVM).checkDownloadState()
            // The download icon is chosen from the state carried on the item as delivered, not
            // from the result of checkDownloadState.
            val downloadState = item.downloadState
            // Waiting and downloading show the progress ring and completed shows the finished icon.
            // Any other state shows the plain download icon.
            if (downloadState == DownloadTaskManager.STATE_WAITING || downloadState == DownloadTaskManager.STATE_DOWNLOADING) {
                downloadProgressView.visibility = VISIBLE
                downloadIconView.visibility = VISIBLE
            } else if (downloadState == DownloadTaskManager.STATE_COMPLETED) {
                downloadProgressView.visibility = INVISIBLE
                downloadIconView.visibility = VISIBLE
                downloadIconView.setImageResource(R.mipmap.icon_download_finish)
            } else {
                downloadProgressView.visibility = INVISIBLE
                downloadIconView.visibility = VISIBLE
                downloadIconView.setImageResource(R.mipmap.icon_download)
            }

            val currentPosition = (viewModel as PlayerActivityVM).getCurrentPosition()
            // A duration of 0 on the item is treated as unknown and replaced by the player's
            // duration. A non-zero value on the item wins even if the player reports a different
            // one.
            val duration = item.duration.takeIf { it != 0L } ?: (viewModel as PlayerActivityVM).getDuration()

            updateProgress(currentPosition, duration)
        }

        // Clearing and invalidating the menu makes onCreateOptionsMenu run again with the new
        // menuResId. If no menu exists yet, the first creation picks the value up.
        optionsMenu?.run{
            clear()
            this@PlayerActivity.invalidateOptionsMenu()
        }

    }

    /**
     * Feeds both the seek bar and the two time labels. Positions are narrowed to Int for the seek
     * bar. A negative duration is shown as dashes instead of a formatted time.
     */
    private fun updateProgress(currentPosition: Long, duration: Long) {
        seekBar.max = duration.toInt()
        seekBar.progress = currentPosition.toInt()
        val position: String = ActivityUtils.formatTime(currentPosition)
        progressTextView.text = position
        if (duration < 0) {
            durationTextView.text = "--:--"
        } else {
            durationTextView.text = ActivityUtils.formatTime(duration)
        }
    }

    /**
     * Gives the back interstitial a chance first, and this method does not call super when it
     * reports the ad was shown. Otherwise the placement is marked as shown and the normal back
     * handling runs.
     */
    public override fun onBackPressed() {
        Log.d("SuperRadioInterstital","back show")

        val hasShown = SuperRadioInterstital.instance.showWithPreLoadPid("intersitital_back_play",this,true)
        if(!hasShown){
            AdManager.markAdPlacementShown("intersitital_back_play")
            super.onBackPressed()
        }
    }

    private fun showPlaylistSheet() {
        // A sheet that is not showing is built again for the current media; while it is added,
        // nothing is shown again, because showing an added fragment again throws. If there is no
        // current media, nothing is built, so a later tap tries again.
        if (playlistSheet?.isAdded != true) {
            val media = (viewModel as PlayerActivityVM).currentMedia.value
            if (media == null) return
            playlistSheet = PlayMoreSheet(media)
            // The subtitle is set only if episodeData has already delivered a podcast; otherwise
            // the sheet is shown without one.
            podcast?.let{
                playlistSheet?.subtitle = it.publisher
            }
            playlistSheet?.show(
                supportFragmentManager,
                PlayMoreSheet::class.java.simpleName
            )
        }
    }

    /**
     * Hides the cover icon but keeps its space, and posts the load to the parent so the parent has
     * been laid out and its height is known when loadPlayAd measures it.
     */
    private fun showPlayAd() {
        playAdGroup.visibility = VISIBLE
        iconView.visibility = INVISIBLE
        (playAdGroup.parent as ViewGroup).post { loadPlayAd() }
    }

    // Uses the compact ad layout when the available height is small
    private fun loadPlayAd() {
        // The 200dp threshold is converted to pixels before comparing. Example: at a density of 3,
        // a parent 600px tall or shorter gets the layout without media.
        if ((playAdGroup.parent as ViewGroup).height <= ActivityUtils.dpToPx(this, 200f)) {
            val nativeAd = SuperRadioNativeLocal.instance
            val adView = View.inflate(this, R.layout.ad_custom_play_ad_nomedia, null)
            // The chosen ad layout is added to the container before showWithPreLoadPid is handed
            // that container.
            playAdGroup.addView(adView)
            nativeAd.showWithPreLoadPid(this, playAdGroup)
        } else {
            val nativeAd = SuperRadioNativeLocal.instance
            playAdGroup.visibility = VISIBLE
            val adView = View.inflate(this, R.layout.ad_custom_play_ad, null)
            playAdGroup.addView(adView)
            nativeAd.showWithPreLoadPid(this, playAdGroup)
        }
    }

    /**
     * Opens the speed sheet preset to PlayManager's current speed. The listener is attached after
     * show(), and it acts only when the chosen speed differs from the view model's. The label and
     * toast read the speed back from the view model after setting it, so they show the value the
     * model holds.
     */
    private fun showSpeedDialog(tv: TextView) {
        val currentSpeed = PlayManager.getInstance().playSpeed
        val playSpeedSheet = PlaySpeedSheet(currentSpeed)
        playSpeedSheet.setSpeed(currentSpeed)
        playSpeedSheet.show(
            supportFragmentManager,PlaySpeedSheet::class.java.simpleName
        )
        playSpeedSheet.setListener(object : OnSpeedChangedListener {
            override fun onSpeedChanged(speed: Float) {
                if (speed != (viewModel as PlayerActivityVM).playSpeed) {
                    (viewModel as PlayerActivityVM).setSpeed(speed)
                    val speedLabel  = "${(viewModel as PlayerActivityVM).playSpeed}x"
                    tv.text = speedLabel
                    showToastText(this@PlayerActivity, getString(R.string.play_speed, speedLabel))
                }
            }
        })
    }

    /**
     * Switches the window to edge-to-edge. The insets listener pads the root by the bottom
     * system-bar inset and raises the bottom sheet's peek height by the same amount. Example: a
     * 48px navigation bar at density 3 gives a peek of 240 + 48 = 288px. bottomSheetBehavior is
     * assigned later in initViews, and the listener reads it only when insets are dispatched.
     */
    private fun initToolbar() {
        val rootView = findViewById<CoordinatorLayout>(R.id.root_coordView)!!
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView.rootView) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            DebugLog.logger.debug("WindowInsetsCompat", "insets = $insets")

            bottomSheetBehavior.setPeekHeight(ActivityUtils.dpToPx(this,80f) + insets.bottom)

            rootView.setPadding(0, 0, 0, insets.bottom)

            windowInsets
        }

        titleView = findViewById(R.id.tv_title)!!
        toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v: View? -> onBackPressed() }
        // The activity title comes from the launch intent's "title" extra and is null when that
        // extra is absent.
        title = intent.getStringExtra("title")
        // Selecting the title view lets a marquee-styled TextView scroll.
        titleView.isSelected = true

        // keepScreenOn is cleared only when the player's wake-lock-on-playing setting is off;
        // otherwise the value from the layout is left in place.
        if (!PlayManager.getInstance().isWakeLockOnPlaying()) {
            rootView.keepScreenOn = false
        }
    }

    /**
     * Set when playback starts while the activity is not resumed, so the feedback check is
     * scheduled on the next onResume instead; it is cleared once used.
     */
    private var resumePending = false

    override fun onResume() {
        super.onResume()
        if (resumePending) {
            resumePending = false
            FeedbackPrompter.scheduleFeedbackCheck(this)
        }
    }

    /**
     * Passed to the user guide as its dismiss action and lifts the feedback suppression. As a
     * stateless singleton it holds no reference to the activity.
     */
    private object DismissGuideAction : () -> Unit {
        override fun invoke() {
            FeedbackPrompter.feedbackSuppressed = false
        }
    }

    /**
     * Binds every view, starts with the bottom sheet hidden and feedback prompts suppressed, and
     * counts this visit before deciding on the guide. It preloads the back interstitial, chooses
     * between the local native ad and the cover icon, and sets both clock icons from the timer
     * state.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initToolbar()
        titleView = findViewById(R.id.tv_title)!!
        speedView = findViewById(R.id.speed_text)!!
        iconView = findViewById(R.id.icon)!!
        playBtnView = findViewById(R.id.ic_play)!!
        alarmGroupView = findViewById(R.id.group_alarm)!!
        timerGroupView = findViewById(R.id.group_timer)!!
        forwardBtnView = findViewById(R.id.ic_fast_forward)!!
        rewindBtnView = findViewById(R.id.ic_fast_rewind)!!
        loadingView = findViewById(R.id.progress_circular)!!
        collectGroupView = findViewById(R.id.group_collect)!!
        downloadIconView = findViewById(R.id.ic_download)!!
        downloadProgressView = findViewById(R.id.download_progress)!!
        seekBar = findViewById(R.id.seekBar)!!
        progressTextView = findViewById(R.id.tv_progress)!!
        durationTextView = findViewById(R.id.tv_duration)!!
        downloadGroupView = findViewById(R.id.group_download)!!
        addListGroupView = findViewById(R.id.group_add_list)!!
        speedGroupView = findViewById(R.id.group_speed)!!
        bottomSheetTitle = findViewById(R.id.bottom_sheet_title)!!
        playAdGroup = findViewById(R.id.play_ad_group)!!
        blurImageView = findViewById(R.id.blur_image_view)!!
        groupMore = findViewById(R.id.group_more)!!
        iconClock = findViewById(R.id.ic_clock)!!
        groupTimerClock = findViewById(R.id.group_timer_clock)!!

        ivPrev = findViewById(R.id.ic_prev)!!
        ivNext = findViewById(R.id.ic_next)!!
        ivCollect = findViewById(R.id.collect_icon)!!
        val bottomBehavior = findViewById<View>(R.id.play_bottom_behavior)!!
        bottomSheetBehavior = BottomSheetBehavior.from(bottomBehavior)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // Suppress feedback prompts while the guide may be shown
        FeedbackPrompter.feedbackSuppressed = true

        // Increment play page count and check if the guide should be shown
        val helper = UserGuideHelper()
        helper.incrementPlayPageCount()
        // Posted so collectGroupView has been laid out before the guide anchors to it.
        collectGroupView.post { showUserGuide(helper) }

        SuperRadioInterstital.instance.loadInterstital(this);
        // Only when AdManager reports false here is the local native ad tried, with the cover icon
        // made visible if it cannot be shown. When it reports true, iconView keeps the visibility
        // it has in the layout.
        if(!AdManager.isNativeAdShowAble()){
            if(SuperRadioNativeLocal.instance.canShowAd()){
                showPlayAd()
            }else{
                iconView.visibility=VISIBLE
            }
        }

        // Both clock icons show whether an off-timer is running, and this is read once at
        // creation.
        if (TimedOffManager.getInstance().isInTimerOff()) {
            iconClock.setImageResource(R.mipmap.ic_alarm)
            groupTimerClock.setImageResource(R.mipmap.ic_alarm)
        } else {
            iconClock.setImageResource(R.mipmap.ic_alarm_untime)
            groupTimerClock.setImageResource(R.mipmap.ic_alarm_untime)

        }

    }

    /**
     * Keeps feedback suppressed only when the guide is actually shown, in which case
     * DismissGuideAction releases it later. If the guide is not shown, suppression is lifted at
     * once.
     */
    private fun showUserGuide(helper: UserGuideHelper) {
        val shouldShow = helper.showPlayCollectionGuide(this, collectGroupView, DismissGuideAction)
        FeedbackPrompter.feedbackSuppressed = shouldShow
    }

    /**
     * Wires the view model's LiveData, registers the activity as a listener, and applies the
     * current playback state once by calling its own callbacks. It then sets up the click and seek
     * handlers, adds the playing-list fragment if none exists, requests billing, and sets up the
     * car-mode red point.
     */
    override fun initData() {
        (viewModel as PlayerActivityVM?)?.collectData?.observe(this) { collected: Boolean? ->
            collectGroupView.isSelected = collected ?: false

            (0 until collectGroupView.childCount)
                .map { collectGroupView.isSelected = collected ?: false }

            // The favourite icon follows the selection state just set from the observed value,
            // with null counted as not collected.
            if (collectGroupView.isSelected) {
                ivCollect.setImageResource(R.mipmap.ic_collected)
            } else {
                ivCollect.setImageResource(R.mipmap.ic_collect)
            }
        }
        (viewModel as PlayerActivityVM).currentMedia.observe(this) { item -> setMedia(item) }

        (viewModel as PlayerActivityVM).episodeData.observe(this
        ) { episodes ->
            if(!episodes.isNullOrEmpty()){
                // Only the first episode of a non-empty list is kept; an empty or null list leaves
                // the previous podcast in place.
                podcast = episodes[0]
                DebugLog.logger.debug("PlayActivityTAG","getCurrentPodcast author = " + podcast!!.publisher)
            }
        }


        // Update player UI
        (viewModel as PlayerActivityVM?)?.addProgressListener(this)
        (viewModel as PlayerActivityVM?)?.addPlayerListener(this)
        (viewModel as PlayerActivityVM?)?.addDownloadListener(this)
        // Playing takes priority over buffering. With neither, the paused callback runs with
        // userTriggered false, which also hides the loading spinner.
        if ((viewModel as PlayerActivityVM).isPlaying) {
            onPlayerStart()
        } else if ((viewModel as PlayerActivityVM).isBuffering) {
            onPlayerBuffing()
        } else {
            onPlayerPaused(false)
        }



        playBtnView.setOnClickListener(this)
        rewindBtnView.setOnClickListener(this)
        forwardBtnView.setOnClickListener(this)
        groupMore.setOnClickListener(this)
        alarmGroupView.setOnClickListener(this)
        timerGroupView.setOnClickListener(this)
        speedGroupView.setOnClickListener(this)
        addListGroupView.setOnClickListener(this)
        downloadGroupView.setOnClickListener(this)
        collectGroupView.setOnClickListener(this)
        bottomSheetTitle.setOnClickListener(this)
        iconClock.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        ivPrev.setOnClickListener(this)

        // Only user drags record a target, and the seek is sent once when the finger lifts, with
        // -1 marking that no drag happened. Example: dragging to 30000 and releasing calls
        // seekTo(30000), then resets the target to -1.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var toPosition = -1
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    toPosition = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (toPosition != -1) {
                    (viewModel as PlayerActivityVM).seekTo(toPosition.toLong())
                    toPosition = -1
                }
            }
        })
        // The fragment is looked up by its class-name tag, so one restored by the fragment manager
        // after recreation is reused instead of a second one being added.
        var func = PlayingListFragment::class.java.name
        var fragment = supportFragmentManager.findFragmentByTag(func)

        if (fragment==null){
            fragment = PlayingListFragment()
            val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.replace(R.id.fl_content, fragment, func).commit()
        }
        (viewModel as PlayerActivityVM).requestBilling(this)
        carModeHelper = RedPointHelper()
        carModeHelper?.showPlayCarModeRedPoint(findViewById<View>(R.id.carMode)!!,findViewById<View>(R.id.group_car_mode)!!,this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_player
    }

    /**
     * The launch intent is handled as soon as the view model exists; onNewIntent repeats this when
     * the running activity is reused.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(PlayerActivityVM::class.java)
        (viewModel as PlayerActivityVM).handleIntent(this, intent)
    }

    fun getMenuResIdOverride(): Int {
        return 0
    }

    /**
     * Single dispatcher keyed on view id. It covers the player controls, the bottom-sheet title,
     * the timer controls, and the share and info popup actions.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ic_play) {
            (viewModel as PlayerActivityVM).togglePlay()
        } else if (id == R.id.ic_fast_rewind) {
            (viewModel as PlayerActivityVM).fastRewind()
        } else if (id == R.id.ic_fast_forward) {
            (viewModel as PlayerActivityVM).fastForward()
        } else if (id == R.id.group_more) {
            showPlaylistSheet()
        } else if (id == R.id.group_alarm) {

            // The time picker opens at 12:30 in 24-hour mode, and the chosen time is passed to
            // setAlarm together with the currently shown title.
            TimePickerDialog(
                this, TimePickerDialog.OnTimeSetListener { view: TimePicker?, hourOfDay: Int, minute: Int ->
                    ActivityUtils.setAlarm(this, titleView.text.toString(), hourOfDay, minute)
                }, 12, 30, true
            ).show()

            AnalyticsManager.sendResultEvent("action_radio_clock",true)
        } else if (id == R.id.group_add_list) {
            val playlistMenu = PlaylistMenu(this)
            playlistMenu.showAddToPlaylist((viewModel as PlayerActivityVM).currentMedia.value)
        } else if (id == R.id.group_speed) {
            showSpeedDialog(speedView)
        } else if (id == R.id.group_collect) {
            // Toggles based on the current selection state and updates the icon at once; the
            // collectData observer sets it again when the model reports. An analytics event is
            // sent only when adding to favourites.
            if (collectGroupView.isSelected) {
                (viewModel as PlayerActivityVM).unCollectCurrent()
                showToast(this, R.string.collect_removed)
                ivCollect.setImageResource(R.mipmap.ic_collect)
            } else {
                (viewModel as PlayerActivityVM).collectCurrent()
                showToast(this, R.string.collect_success)
                ivCollect.setImageResource(R.mipmap.ic_collected)
                (viewModel as PlayerActivityVM).currentMedia.value?.let {
                    AnalyticsManager.sendResultEvent(if (it.mediaType == MediaItem.TYPE_PODCAST) "action_podcast_collect" else "action_radio_collect",
                        true)
                }
            }
        } else if (id == R.id.group_download) {
            (viewModel as PlayerActivityVM).toggleDownload()
        } else if (id == R.id.bottom_sheet_title) {
            // Expands the sheet only when it is not already expanded.
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        } else if (id==R.id.ic_clock || id == R.id.group_timer_clock || id == R.id.group_timer) {
            val timedOffSheet = TimedOffSheet()
            // The timer sheet is anchored to the clock icon of the tapped control.
            timedOffSheet.show(this, if (id == R.id.group_timer_clock || id == R.id.group_timer) groupTimerClock else iconClock)

            AnalyticsManager.sendResultEvent("action_radio_timer",true)
        }else if (id == R.id.ic_next) {
            (viewModel as PlayerActivityVM).playNext()
        } else if (id == R.id.ic_prev) {
            (viewModel as PlayerActivityVM).playPrevious()
        } else if (id == R.id.popup_action_share_layout) {
            dismissPopup()
            (viewModel as PlayerActivityVM).shareEpisode(this)
        } else if (id == R.id.popup_action_info_layout) {
            dismissPopup()
            (viewModel as PlayerActivityVM).openEpisodeInApp(this)
        }
    }

    /**
     * Always returns true, so the menu counts as created even when menuResId is still -1 and
     * nothing was inflated; it is filled once setMedia sets menuResId and invalidates it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        if (menuResId != -1) {
            getMenuInflater().inflate(menuResId, menu)

            updateBatteryOptimizationItem()

            if (ProStatus.isPro()) {
                // Pro users do not see the upgrade item.
                val proMenuItem = menu.findItem(R.id.action_pro)
                proMenuItem.setVisible(false)
            }
        }
        return true
    }

    /**
     * Returns true for every item, so items other than share and pro are consumed here without any
     * action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == R.id.action_share) {
            (viewModel as PlayerActivityVM).shareEpisode(this)
            (viewModel as PlayerActivityVM).currentMedia.value?.let {
                AnalyticsManager.sendResultEvent(if (it.mediaType == MediaItem.TYPE_PODCAST) "action_podcast_share" else "action_radio_share", true)
            }
        } else if (id == R.id.action_pro) {
            (viewModel as PlayerActivityVM).showProPage(this)
        }
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (viewModel as PlayerActivityVM).handleIntent(this, intent)
    }

    private fun dismissPopup() {
        if (popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
        }
    }

    /**
     * While buffering, the spinner replaces the play button, seeking is disabled and the progress
     * is refreshed from the model.
     */
    override fun onPlayerBuffing() {
        Log.i("XPlayerActivity", "onPlayerBuffing")
        loadingView.visibility = VISIBLE
        seekBar.isEnabled = false
        playBtnView.visibility = INVISIBLE
        updateProgress(
            (viewModel as PlayerActivityVM).getCurrentPosition(),
            (viewModel as PlayerActivityVM).getDuration()
        )
    }

    /**
     * Restores the play button and seeking, and refreshes the speed label on every start. The
     * feedback check runs now if the activity is resumed and is deferred to onResume otherwise.
     */
    override fun onPlayerStart() {
        Log.i("XPlayerActivity", "onPlayerStart")

        loadingView.visibility = INVISIBLE
        playBtnView.visibility = VISIBLE
        seekBar.isEnabled = true
        playBtnView.setImageResource(R.mipmap.icon_play_start)
        speedView.text = "${(viewModel as PlayerActivityVM).playSpeed}x"

        // Trigger feedback prompt when playback starts
        if (isResumed) {
            FeedbackPrompter.scheduleFeedbackCheck(this)
        } else {
            resumePending = true
        }
    }

    /**
     * A pause the user triggered leaves the spinner as it is. The play button is shown again only
     * when PlayManager is not buffering, so spinner and button do not both appear. Any shown
     * feedback prompt is dismissed.
     */
    override fun onPlayerPaused(userTriggered: Boolean) {
        Log.i("XPlayerActivity", "onPlayerPaused")

        if (!userTriggered) loadingView.visibility = INVISIBLE
        if (!PlayManager.getInstance().isBuffing()) playBtnView.visibility = VISIBLE
        playBtnView.setImageResource(R.mipmap.icon_play_pause)

        // Suppress feedback prompt when playback is paused
        FeedbackPrompter.dismissFeedbackIfShown(this)
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        updateProgress(currentPosition, duration)
    }


    /**
     * The view model is asked to recheck the download state on every change.
     */
    override fun onDownloadStateChanged() {
        (viewModel as PlayerActivityVM).checkDownloadState()
    }
    /**
     * Hides the battery item once the app is already exempt from battery optimization. The
     * red-point tip is posted to the main handler so it runs after the current menu pass, when the
     * item's view can be found.
     */
    private fun updateBatteryOptimizationItem() {
        val menu = optionsMenu ?: return
        val batteryItem = menu.findItem(R.id.action_battery_optimizations) ?: return

        // 显示红点提示
        mainHandler().post {
            showBatteryOptimizationTip(this, batteryItem)
        }

        // 如果已关闭电池优化，则隐藏菜单项
        batteryItem.isVisible = !isIgnoringBatteryOptimizations(this)
    }
    /**
     * Dismisses any earlier tip through the BottomSettingTag stored in its anchor's tag, then
     * looks up the item's view in the toolbar. When that view is not found, no tip is shown.
     * Tapping the red point opens the dialog, and continuing recomputes the item's visibility.
     */
    private fun showBatteryOptimizationTip(activity: PlayerActivity, batteryItem: MenuItem) {
        // 清除上一次的红点（如果存在）
        val lastPopupView = activity.batteryTipView
        if (lastPopupView != null) {
            val dismissListener =
                lastPopupView.getTag(R.id.player_title_battery_optimizations) as? BottomSettingTag
            dismissListener?.dismiss(lastPopupView)
        }
        // 查找当前标题栏视图作为 anchor
        activity.batteryTipView =
            activity.findViewById<View>(R.id.action_battery_optimizations)

        // 展示电池优化提示红点
        activity.batteryTipView?.let { anchorView ->
            activity.carModeHelper?.showBatteryOptimizationRedPoint(anchorView) {
                val title = activity.getString(R.string.disable_battery_optimization)
                val message = activity.getString(R.string.forbidden_battery_optimization_improved_stability)
                BatteryOptimizationHelper.showDialogWithCallbacks(
                    activity = activity,
                    title = title,
                    content = message,
                    onContinue = {
                        // 更新菜单项可见性
                        batteryItem.isVisible = !isIgnoringBatteryOptimizations(activity)
                    }
                )
            }
        }
    }

    /**
     * Removes the three listeners added in initData so the view model no longer calls this
     * activity. It also clears the feedback suppression so it is not left on after this screen.
     */
    override fun onDestroy() {
        (viewModel as PlayerActivityVM).removeProgressListener(this)
        (viewModel as PlayerActivityVM).removePlayerListener(this)
        (viewModel as PlayerActivityVM).removeDownloadListener(this)

        FeedbackPrompter.feedbackSuppressed = false
        super.onDestroy()
    }

    /**
     * Both entry points open the player with an implicit ACTION_VIEW intent resolved by its data
     * URI rather than by class name.
     */
    companion object  {
        @JvmStatic
        fun start(context: Context) {
            startPlayer(context)
        }


        fun startPlayer(context: Context) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("inapp://super.rpp/play")
            // FLAG_ACTIVITY_NEW_TASK is added for non-activity contexts, which Android requires
            // when starting an activity from outside an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
