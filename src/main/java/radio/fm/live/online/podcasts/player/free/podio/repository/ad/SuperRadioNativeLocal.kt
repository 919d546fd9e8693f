/*
 * Keeps one shared queue of preloaded native ads and fills a view group with either a loaded
 * Google native ad or a house ad read from bundled assets. preLoadNative picks the next pid with
 * getNoPredLoadPid and passes it to loadWithPid, which asks AdManager for it with at most one
 * request pending. A successful load appends the pid to predPidList and publishes it through
 * predPidsLiveData, whose observer starts another preload whenever the queue becomes empty.
 * getNativeAd and getNativeAdWithTag take pids from the queue, and showWithPreLoadPid and
 * showNativeAdView render them, falling back to addLocalNativeAd. Failed loads schedule a retry
 * with a growing delay, and the attached activity is kept until it is destroyed.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import app.init.AnalyticsManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.imageview.ShapeableImageView
import com.welnedor.mediation.sdk.adapter.AdmobNativeExpress
import com.welnedor.mediation.sdk.distribution.Callback
import com.welnedor.mediation.sdk.distribution.MediationAdapter
import com.welnedor.mediation.sdk.distribution.MediationAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.ProStatus
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.LocalNativeAd
import app.util.ActivityUtils
import app.util.DebugLog
import app.util.NetworkInfo

class SuperRadioNativeLocal {


    /**
     * Supplies string resources for house ads and the activity for observer-driven preloads; it is
     * set by attach and cleared by attachObserver.
     */
    private var attachActivity: AppCompatActivity? = null

    /**
     * The identity check means only the currently stored activity is dropped, so the destruction
     * of an older activity does not clear a newer one.
     */
    private val attachObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY && attachActivity === source) {
            attachActivity = null
        }
    }

    /**
     * Seconds to wait before the next retry, reset to 0 on load success and by clear.
     */
    internal var intervalTime = 0L
    /**
     * Position in the house-ad list, advanced before each read, so with more than one entry the
     * first pick examined is index 1.
     */
    private var localNativeAdIndex = 0

    /**
     * At most one pending retry exists, because each new failure cancels the previous job.
     */
    internal var retryJob: Job? = null

    /**
     * Holds the same list object as predPidList, reassigned after every change so the observer
     * runs; LiveData requires these assignments on the main thread.
     */
    internal val predPidsLiveData = MutableLiveData<MutableList<String>>()
    /**
     * Starts at -1 so the first indexIncrement yields 0.
     */
    internal var currPidIndex: Int = -1
    /**
     * Maps a caller tag to the pid bound to it in getNativeAdWithTag; this class only adds
     * entries.
     */
    private val noCachePidList = mutableMapOf<String, String>()
    /**
     * Pids whose load succeeded, oldest first; consumers take from the front.
     */
    internal val predPidList = mutableListOf<String>()
    private val showPidList = mutableListOf<String>()

    /**
     * Holds the pid being loaded, and while it is non-empty loadWithPid starts nothing new.
     */
    internal val loadPidList = mutableListOf<String>()
    /**
     * The rotation uses only the first four pids, and the fifth is the overflow choice.
     */
    internal val pidList = mutableListOf<String>()

    /**
     * Feeds the delay formula in the failure handler, and starts at 1 so the first computed delay
     * is 10 seconds.
     */
    internal var retryCount = 1
    /**
     * Pid last taken by getNativeAd, used to log the show event in showWithPreLoadPid.
     */
    private var currentShowPid = ""

    /**
     * House ads parsed from assets, or null when the file cannot be read.
     */
    private var localNativeAd: LocalNativeAd? = null

    /**
     * pidList must be filled before the observer can trigger a preload; observeForever also means
     * the first access to instance has to happen on the main thread.
     */
    init {
        pidList.add(0, "ad_native_a")
        pidList.add(1, "ad_native_b")
        pidList.add(2, "ad_native_c")
        pidList.add(3, "ad_native_d")
        pidList.add(4, "ad_native_e")
        observablePredList()
        localNativeAd = this.getNativeLocalAd()
    }

    companion object {
        /**
         * Lazily created singleton, guarded by a lock so concurrent first accesses build a single
         * instance.
         */
        val instance: SuperRadioNativeLocal by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SuperRadioNativeLocal() }
    }


    /**
     * Scans at most list.size entries starting after the current index and picks the first whose
     * package is not installed and is not "upgradepro". For example, with three entries, index 0,
     * and packages 1 and 2 installed, the scan visits 1, 2, 0 and picks 0.
     */
    internal fun addLocalNativeAd(activity: AppCompatActivity, group: ViewGroup) {
        localNativeAd?.let {
            // Used when no entry qualifies.
            var unInstallNativeAd = it.list[0]
            for (index in 0 until it.list.size) {
                nativeAdIncrement()
                val tempNativeAd = it.list[localNativeAdIndex]
                if (!RadioApp.getInstance().isAppInstalled(tempNativeAd.pkg) && tempNativeAd.pkg != "upgradepro") {
                    unInstallNativeAd = tempNativeAd
                    break
                }
            }
            val assets = RadioApp.getInstance().assets
            // The media view is hidden so the house image takes its place.
            group.findViewById<MediaView>(R.id.ad_media)?.visibility = View.GONE
            val iv_logo = group.findViewById<ShapeableImageView>(R.id.ad_icon)
            iv_logo!!.setImageBitmap(assets.open(unInstallNativeAd.icon).use { BitmapFactory.decodeStream(it) })
            // Names are resolved through attachActivity, so if it is null or the name is unknown
            // the id is null or 0 and the title keeps its current text.
            val title_id = attachActivity?.resources?.getIdentifier(
                unInstallNativeAd.name_resource,
                "string",
                attachActivity?.packageName
            )
            val tv_title = group.findViewById<TextView>(R.id.ad_title)
            if (title_id != null && title_id != 0) {
                tv_title!!.setText(title_id)
            }
            val desc_id = attachActivity?.resources?.getIdentifier(
                unInstallNativeAd.des_resource,
                "string",
                attachActivity?.packageName
            )
            val tv_desc = group.findViewById<TextView>(R.id.ad_duration)
            if (desc_id != null && desc_id != 0) {
                tv_desc!!.setText(desc_id)
            }
            // The background image is drawn only when the layout has this view.
            val iv_media = group.findViewById<ImageView>(R.id.local_ad_image)
            if (iv_media != null) {
                iv_media.visibility = View.VISIBLE
                iv_media.setImageBitmap(
                    assets.open(
                        unInstallNativeAd.bg
                    ).use { BitmapFactory.decodeStream(it) }
                )
            }
            val ad_cta = group.findViewById<Button>(R.id.ad_cta)
            ad_cta?.run {
                // The "upgradepro" entry opens the Pro screen, and other entries open the store
                // page for their package.
                if (unInstallNativeAd.pkg == "upgradepro") {
                    text = RadioApp.getInstance().getString(R.string.upgrade)
                } else {
                    text = RadioApp.getInstance().getString(R.string.install)
                }
                setOnClickListener {
                    if (unInstallNativeAd.pkg == "upgradepro") {
                        ProStatus.openPro(activity, "localNativeAd")
                        return@setOnClickListener
                    }
                    jumpToGooglePlay(unInstallNativeAd.pkg, activity)
                }
                // The container click handler is set inside the CTA block, so the whole group is
                // clickable only when the layout has a CTA button.
                group.setOnClickListener {
                    if (unInstallNativeAd.pkg == "upgradepro") {
                        ProStatus.openPro(activity, "localNativeAd")
                        return@setOnClickListener
                    }
                    jumpToGooglePlay(unInstallNativeAd.pkg, activity)
                }
            }
        }
    }

    /**
     * Parses nativead.json with Gson; only IOException is caught here and turned into null.
     */
    private fun getNativeLocalAd(): LocalNativeAd? {
        val assets = RadioApp.getInstance().assets
        return try {
            val gson = com.google.gson.Gson()
            assets.open("nativead.json").reader(Charsets.UTF_8).use {
                gson.fromJson(
                    it,
                    LocalNativeAd::class.java
                )
            }
        } catch (ex: java.io.IOException) {
            MediationAds.w(ex, "load configuration form assets failure.")
            null
        }
    }

    /**
     * Advances currPidIndex through the first four pids and skips any pid already bound to a tag.
     * For example, with a and b bound and the index at -1, it checks a, recurses to b, recurses
     * again and returns c. The containsAll check stops the recursion.
     */
    private fun getNoPredLoadPid(): String {
        // With four or more pids queued, or all of the first four pids bound to tags,
        // "ad_native_e" is returned. Otherwise the rotation only
        // reaches the first four pids.
        if (predPidList.size >= 4 || showPidList.size >= 4) {
            return "ad_native_e"
        }
        indexIncrement()
        Log.d("SuperRadioNativeLocal", "getNoPredLoadPid value = " + pidList[currPidIndex])
        val value = pidList[currPidIndex]
        if (noCachePidList.values.contains(value)) {
            if (noCachePidList.values.containsAll(pidList.subList(0, 4))) {
                return "ad_native_e"
            }
            return getNoPredLoadPid()
        }
        return value
    }

    /**
     * Puts the next pid into the queue; show is false, so this call displays nothing itself.
     */
    private fun loadPidWithShow(activity: AppCompatActivity, group: ViewGroup) {
        loadWithPid(activity, getNoPredLoadPid(), null, false)
    }

    private fun loadWithPid(
        attachActivity: AppCompatActivity,
        pid: String,
        group: ViewGroup?,
        show: Boolean
    ) {
        attach(attachActivity)
        // Pro users never load, and a pending request blocks any new one.
        if (ProStatus.isPro() || loadPidList.size > 0) {
            return
        }
        // The pid is marked as pending before calling AdManager, so any call made during the load
        // returns early.
        loadPidList.add(pid)
        Log.d("SuperRadioNativeLocal", "loadWithPid pid = " + pid)
        AdManager.load(attachActivity, pid, object : Callback {
            override fun onLoadSuccess(adapter: MediationAdapter?) {
                Log.d("SuperRadioNativeLocal", "onLoadSuccess pid = " + pid)
                logAdEvent(pid, 0, adapter?.unitId ?: "", 1)
                // Clears the pending marker, queues the pid and publishes it; since the queue is
                // then non-empty, the observer does not start another load. The backoff state is
                // also reset.
                loadPidList.clear()
                predPidList.add(pid)
                predPidsLiveData.value = predPidList
                intervalTime = 0
                retryCount = 1
                if (show) {
                    if (group != null && group.childCount > 0) {
                        group.getChildAt(0)
                    }
                    AdManager.show(attachActivity, null, pid)
                }
            }

            override fun onLoadFailure(errorCode: Int, errMsg: String?) {
                Log.d(
                    "SuperRadioNativeLocal",
                    "onLoadFailure errorCode = " + errorCode + " ,errMsg = " + errMsg
                )
                // Type 0 with result 2 matches the load-failure event, as opposed to 0 and 1 in
                // onLoadSuccess.
                logAdEvent(pid, 0, "", 2)
                retryJob?.cancel()
                // Retry after a growing delay, capped at 300 seconds.
                retryJob = MainScope().launch(Dispatchers.Main) {
                    // Clearing the marker before the wait lets another caller's preload run during
                    // the delay; if that load is still pending, the retry's own preLoadNative then
                    // returns early.
                    loadPidList.clear()
                    // The delay uses the value from before this update. The first failure retries
                    // at once and sets 10 seconds, and later failures set 30, 60, 100, 150, 210
                    // and 280 seconds; at retryCount 9 the formula gives 360, which becomes 300.
                    delay(intervalTime * 1000)
                    preLoadNative(attachActivity)
                    retryCount = retryCount + 1
                    intervalTime = (retryCount - 1) * retryCount * 5L
                    if (intervalTime >= 300L) {
                        intervalTime = 300L
                    }
                    Log.d(
                        "SuperRadioNativeLocal",
                        "retrycount = " + retryCount + " ,intervaltime = " + intervalTime
                    )
                }
            }

            override fun onTick(adapter: MediationAdapter?, millisUntilFinished: Long) {
            }

            override fun onSkip(adapter: MediationAdapter?) {
            }

            override fun onRewarded(adapter: MediationAdapter?, type: String?, amount: Int) {
            }

            override fun onShowSuccess(adapter: MediationAdapter?) {
                Log.d(
                    "SuperRadioNativeLocal",
                    "onShowSuccess pid = " + pid + " ,utild = " + adapter?.unitId
                )
                logAdEvent(pid, 1, adapter?.unitId ?: "", 1)
            }

            override fun onShowFailure(adapter: MediationAdapter?, errMsg: String?) {
                Log.d("SuperRadioNativeLocal", "onShowFailure errMSg = " + errMsg)
                group?.let {
                    addLocalNativeAd(attachActivity, it)
                }
                logAdEvent(pid, 1, adapter?.unitId ?: "", 2)
            }

            override fun onClicked(adapter: MediationAdapter?) {
            }

            override fun onClosed(adapter: MediationAdapter?, exit: Boolean) {
                Log.d("SuperRadioNativeLocal", "onClosed " + pidList[currPidIndex] + " exit = " + exit)
            }

        })
    }

    /**
     * Reports an ad event with -1 for the fields this class does not track. Type 0 is a load and 1
     * a show; result 1 is success and 2 failure.
     */
    internal fun logAdEvent(pid: String, type: Int, pkg: String, result: Int) {
        AnalyticsManager.sendAdEvent(
            pid,
            pkg,
            type,
            result,
            -1,
            -1,
            -1,
            NetworkInfo.getNetworkType(RadioApp.getInstance()),
            -1
        )
    }

    /**
     * Wraps around: with three entries the index goes 0, 1, 2, 0; when the house ads failed to
     * load it does nothing.
     */
    private fun nativeAdIncrement() {
        if (localNativeAd != null) {
            if (localNativeAdIndex >= localNativeAd!!.list.size - 1) {
                localNativeAdIndex = 0
            } else {
                localNativeAdIndex += 1
            }
        }
    }

    /**
     * Whenever the queue is republished empty, for example after a consumer takes the last pid, a
     * new preload starts if an activity is still attached.
     */
    private fun observablePredList() {
        predPidsLiveData.observeForever {
            Log.d("SuperRadioNativeLocal", "predPidsLiveData change and size == " + it.size)
            if (it.size < 1) {
                val activity = this@SuperRadioNativeLocal.attachActivity ?: return@observeForever
                preLoadNative(activity)
            }
        }
    }


    /**
     * Only checks that the queue is non-empty, not that AdManager still reports the ad as loaded.
     */
    fun canShowAd(): Boolean {
        val list = predPidsLiveData.value ?: return false
        if (list.size > 0) {
            return true
        } else {
            return false
        }
    }

    /**
     * The head pid is removed only when AdManager reports it loaded, so an unloaded head stays
     * queued. Once removed, the pid is consumed even if its adapter is not AdmobNativeExpress and
     * null is returned; emptying the queue triggers a preload through the observer.
     */
    fun getNativeAd(activity: AppCompatActivity): NativeAd? {
        if (predPidsLiveData.value != null && predPidsLiveData.value!!.isNotEmpty()) {
            val pid = predPidList[0]
            if (!AdManager.isLoaded(pid)) {
                return null
            } else {
                predPidList.removeAt(0)
                predPidsLiveData.value = predPidList
                currentShowPid = pid
                var ad = AdManager.getAdapter(pid)
                val nativeAd = if (ad is AdmobNativeExpress) {
                    ad.nativeAd
                } else {
                    null
                }
                return nativeAd
            }
        } else {
            return null
        }
    }

    /**
     * On the first call for a tag, the tag is bound to the queue head, and later calls for it
     * follow the else branch.
     */
    fun getNativeAdWithTag(activity: AppCompatActivity, tag: String): NativeAd? {
        if (noCachePidList[tag] == null) {
            val pid: String
            if (predPidsLiveData.value == null || predPidsLiveData.value!!.isEmpty()) {
                // The queue is refilled using the given activity.
                preLoadNative(activity)
                return null
            } else {
                pid = predPidList[0]
                // The binding happens before the load check, so a head that is not loaded yet
                // stays both bound and queued, and getNoPredLoadPid then skips it when choosing
                // new pids.
                noCachePidList[tag] = pid
            }
            if (pid.isNotEmpty()) {
                if (!AdManager.isLoaded(pid)) {
                    return null
                } else {
                    Log.d("SuperPicLocal", "noCachePidList null getNativeAd pid == " + pid)
                    // This guard keeps removeAt from throwing if the list was emptied while the ad
                    // loaded.
                    if (predPidList.size > 0) {
                        predPidList.removeAt(0)
                    }
                    predPidsLiveData.value = predPidList
                    var ad = AdManager.getAdapter(pid)
                    val nativeAd = if (ad is AdmobNativeExpress) {
                        ad.nativeAd
                    } else {
                        null
                    }
                    return nativeAd
                }
            } else {
                return null
            }
        } else {
            // Later calls for the same tag reuse the bound pid; if it is still queued, it leaves the
            // queue once loaded.
            val pid = noCachePidList[tag].toString()
            if (pid.isNotEmpty()) {
                if (!AdManager.isLoaded(pid)) {
                    return null
                } else {
                    Log.d("SuperPicLocal", "getNativeAd pid == " + pid)
                    if (predPidList.remove(pid)) {
                        predPidsLiveData.value = predPidList
                    }
                    var ad = AdManager.getAdapter(pid)
                    val nativeAd = if (ad is AdmobNativeExpress) {
                        ad.nativeAd
                    } else {
                        null
                    }
                    return nativeAd
                }
            } else {
                return null
            }
        }
    }

    /**
     * Tries the web store URL first and then the market scheme; if neither resolves to an
     * activity, nothing happens.
     */
    fun jumpToGooglePlay(pkg: String, activity: AppCompatActivity) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(RadioApp.getInstance().packageManager) != null) {
            activity.startActivity(intent)
        } else {
            val uri = Uri.parse("market://details?id=$pkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(RadioApp.getInstance().packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Attaching first lets the observer keep refilling the queue with this activity later.
     */
    fun preLoadNative(attachActivity: AppCompatActivity) {
        attach(attachActivity)
        loadWithPid(attachActivity, getNoPredLoadPid(), null, false)
    }

    /**
     * A destroyed activity is not stored, because its ON_DESTROY has already passed and the
     * observer would never clear it. Adding the same observer again to one lifecycle has no
     * effect.
     */
    private fun attach(activity: AppCompatActivity) {
        if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        attachActivity = activity
        activity.lifecycle.addObserver(attachObserver)
    }


    /**
     * Expects the layout to contain google_nativeAdView, which the !! call requires, an icon view
     * that is a ShapeableImageView, and title and body TextViews. Views are registered with
     * NativeAdView so the SDK can track clicks on them.
     */
    @SuppressLint("CutPasteId")
    fun showNativeAdView(nativeAd: NativeAd?, activity: AppCompatActivity, container: ViewGroup) {
        if (nativeAd == null) {
            addLocalNativeAd(activity, container)
            return
        }
        // The house-ad image is hidden so it does not cover the Google ad.
        val adImageView = container.findViewById<AppCompatImageView>(R.id.local_ad_image)
        adImageView?.visibility = View.GONE

        val nativeAdView =
            container.findViewById<com.google.android.gms.ads.nativead.NativeAdView>(R.id.google_nativeAdView)!!

        nativeAdView.iconView = container.findViewById<View>(R.id.ad_icon)
        nativeAdView.headlineView = container.findViewById<View>(R.id.ad_title)
        nativeAdView.bodyView = container.findViewById<View>(R.id.ad_duration)

        val mediaView = container.findViewById<MediaView?>(R.id.ad_media)
        mediaView?.let {
            it.visibility = View.VISIBLE
            nativeAdView.mediaView = mediaView
        }
        nativeAdView.callToActionView = container.findViewById<View>(R.id.ad_cta)

        Glide.with(RadioApp.getInstance())
            .load(nativeAd.icon?.uri)
            .into(nativeAdView.iconView as ShapeableImageView)
        (nativeAdView.headlineView as TextView).setText(nativeAd.headline)
        (nativeAdView.bodyView as TextView).setText(nativeAd.body)

        // The CTA button is hidden when the ad has no call to action, and otherwise shown with its
        // text.
        if (nativeAd.callToAction == null) {
            val callToActionButton =
                container.findViewById<View>(R.id.ad_cta) as Button?
            callToActionButton?.visibility = View.GONE
        } else {
            val callToActionButton =
                container.findViewById<View>(R.id.ad_cta) as Button?
            callToActionButton?.visibility = View.VISIBLE
            val callToActionView =
                container.findViewById<View>(R.id.ad_cta) as TextView?
            callToActionView?.setText(nativeAd.callToAction)
        }


        // Portrait media with a ratio below 1, such as 0.75, is fitted whole, while wider media
        // such as 1.91 is cropped to fill the view.
        if (mediaView != null) {
            (nativeAdView.mediaView as MediaView).setMediaContent(nativeAd.mediaContent)
            if (nativeAd.mediaContent?.aspectRatio!! < 1) {
                nativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            } else {
                nativeAdView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            }
        }

        DebugLog.logger.apply {
            debug("SuperLocal", "nativeAd headline = " + nativeAd.headline)
            debug("SuperLocal", "nativeAd body = " + nativeAd.body.toString())
            debug("SuperLocal", "nativeAd mediaContent = " + nativeAd.mediaContent.toString())
            debug("SuperLocal", "nativeAd mediaContent = " + nativeAd.mediaContent.toString())
            debug("SuperLocal", "nativeAd images = " + nativeAd.images)
            debug(
                "SuperLocal",
                "nativeAd mediaContent aspectRatio = " + nativeAd.mediaContent?.aspectRatio
            )
        }

        // Binding the ad comes last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd)
    }

    /**
     * If no loaded ad is queued, a house ad is shown now and a load is started so the next call
     * can show a real ad.
     */
    @SuppressLint("CutPasteId")
    fun showWithPreLoadPid(activity: AppCompatActivity, container: ViewGroup) {
        if (ProStatus.isPro()) {
            return
        }
        val nativeAd = getNativeAd(activity)
        if (nativeAd == null) {
            Log.d("SuperPicLocal", "ad is not loaded")
            addLocalNativeAd(activity, container)
            loadPidWithShow(activity, container)
            return
        }

        showNativeAdView(nativeAd, activity, container)
        // currentShowPid was set by getNativeAd just above.
        logAdEvent(currentShowPid, 1, "", 1)
    }


    /**
     * Cycles through 0 to 3, so -1 becomes 0 and 3 wraps to 0.
     */
    private fun indexIncrement() {
        if (currPidIndex >= 3) {
            currPidIndex = 0
        } else {
            currPidIndex += 1
        }
    }


    /**
     * Resets the backoff so the next failure retries at once; a pending retryJob is not cancelled.
     */
    fun clear() {
        this.intervalTime = 0L
        this.retryCount = 1
    }

}
