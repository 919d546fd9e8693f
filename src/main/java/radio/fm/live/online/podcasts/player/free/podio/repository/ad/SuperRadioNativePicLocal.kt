/*
 * Keeps a pool of preloaded native ads for picture slots and draws either a loaded ad or a house
 * ad from the app's assets into a shared layout. Loads go through AdManager one at a time, and
 * each success appends its placement id to predPidList. That list is also the value of a LiveData
 * whose observer starts a new preload whenever it is empty. showWithPreLoadPid, getNativeAdNoCache
 * and getNativeAd take ids from the head, remove them and republish, which keeps the pool
 * refilling. Failed loads retry on the main thread with growing delays.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad

import app.init.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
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
import app.util.NetworkInfo
import java.io.IOException
import java.io.InputStreamReader

/**
 * All ad state lives in this single instance. The load callbacks and the retry coroutine change
 * the same lists and counters that the public methods read.
 */
class SuperRadioNativePicLocal {

    /**
     * Retry delay in seconds for the next failed load. The failure handler multiplies it by 1000
     * before delay, and a success or clear() resets it to 0.
     */
    internal var intervalTime: Long = 0
    /**
     * Position in the asset house-ad list. It is advanced before each read, so with more than one
     * entry the first selection reads entry 1.
     */
    private var localNativeAdIndex: Int = 0
    /**
     * The pending delayed retry. A new failure cancels it before scheduling another, so at most
     * one retry waits at a time.
     */
    private var retryJob: Job? = null

    /**
     * 广告是否填充完成 的 通知
     */
    private val predPidsLiveData = MutableLiveData<MutableList<String>>()


    /**
     * 当前pid索引
     */
    private var currPidIndex: Int = -1

    /**
     * 已加载广告列表
     */
    private val predPidList = mutableListOf<String>()

    /**
     * 正在加载的列表，加载之前先添加，成功和失败时，再移除
     */
    private val startLoadPidList = mutableListOf<String>()

    /**
     * native广告加载位
     */
    private val pidList = mutableListOf<String>()

    /**
     * 无预加载时使用的pid
     */
    private val noCachePidList = mutableMapOf<String, String>()

    /**
     * 缓存列表  key：pid   ，  value：缓存时间
     */
    private val cachePidList = mutableMapOf<String, Long>()

    /**
     * 重试加载activity
     */
    internal var attachActivity: AppCompatActivity? = null

    /**
     * Starts at 1 and is incremented each time a scheduled retry fires. It drives the growing
     * backoff in onLoadFailure and goes back to 1 on success.
     */
    internal var retryCount = 1

    companion object {

        /**
         * Created on first access under a lock, so concurrent first calls share one instance.
         */
        val instance: SuperRadioNativePicLocal by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SuperRadioNativePicLocal()
        }

    }


    /**
     * Eight placement ids are registered, but the rotation in getNoPredLoadPid only cycles through
     * the first seven. The last one is returned only once seven or more ads are already preloaded.
     * The observer is attached here, so it lives as long as the singleton.
     */
    init {
        pidList.add(0, "ad_native_pic_a")
        pidList.add(1, "ad_native_pic_b")
        pidList.add(2, "ad_native_pic_c")
        pidList.add(3, "ad_native_pic_d")
        pidList.add(4, "ad_native_pic_e")
        pidList.add(5, "ad_native_pic_f")
        pidList.add(6, "ad_native_pic_g")
        pidList.add(7, "ad_native_pic_h")
        observablePredList()
    }

    /**
     * Assigned after the init block, because Kotlin runs initializers in declaration order. It
     * stays null when the asset cannot be read, and then addLocalNativeAd draws nothing.
     */
    private var localNativeAd: LocalNativeAd? = getNativeLocalAd()


    /**
     * Parses the bundled nativead.json asset with Gson, and use closes the reader after parsing.
     * An IOException is logged and turns into null.
     */
    private fun getNativeLocalAd(): LocalNativeAd? {
        val assets = RadioApp.getInstance().assets
        return try {
            val inputStream = assets.open("nativead.json")
            val gson = Gson()
            InputStreamReader(inputStream, Charsets.UTF_8).use { gson.fromJson(it, LocalNativeAd::class.java) }
        } catch (e: IOException) {
            MediationAds.w(e, "load configuration form assets failure.")
            null
        }
    }

    @SuppressLint("CutPasteId")
    fun showNativeAd(ad: NativeAd?, activity: AppCompatActivity, container: ViewGroup) {
        // A null ad falls back to the house ad. Otherwise the asset views are registered on the
        // NativeAdView before setNativeAd, so that they are tied to the ad.
        if (ad == null) {
            addLocalNativeAd(activity, container)
        } else {
            // The house-ad image shares this layout, so it is hidden before a real ad is shown.
            val ad_image = container.findViewById<AppCompatImageView>(R.id.local_ad_image)
            ad_image?.visibility = View.GONE

            // The layout must contain this view, or the !! throws.
            val adView = container.findViewById<NativeAdView>(R.id.google_nativeAdView)!!
            adView.iconView = container.findViewById(R.id.ad_icon)
            adView.headlineView = container.findViewById(R.id.ad_title)
            adView.bodyView = container.findViewById(R.id.ad_duration)
            adView.callToActionView = container.findViewById(R.id.ad_cta)
            // The rating bar is optional in the layout, so it is only registered and filled when
            // findViewById finds it.
            if (container.findViewById<View>(R.id.ad_rating_bar) != null) {
                adView.starRatingView = container.findViewById(R.id.ad_rating_bar)
            }

            adView.setNativeAd(ad)
            (adView.iconView as ShapeableImageView).setImageDrawable(ad.icon?.drawable)

            (adView.headlineView as TextView).text = ad.headline
            (adView.bodyView as TextView).text = ad.body
            // Without a call to action the button is hidden instead of keeping its previous text.
            if (ad.callToAction == null) {
                (container.findViewById<Button>(R.id.ad_cta))!!.visibility = View.GONE
            } else {
                (container.findViewById<Button>(R.id.ad_cta))!!.text = ad.callToAction
            }
            adView.mediaView?.setImageScaleType(ImageView.ScaleType.FIT_XY)
            if (container.findViewById<View>(R.id.ad_rating_bar) != null) {
                // A positive star rating shows the bar. A missing or zero rating hides it and lets
                // the body take two lines.
                if (ad.starRating != null && ad.starRating!! > 0) {
                    container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.rating = ad.starRating!!.toFloat()
                    container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.visibility = View.VISIBLE
                } else {
                    container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.visibility = View.GONE
                    container.findViewById<AppCompatTextView>(R.id.ad_duration)!!.maxLines = 2
                }
            }
        }
    }

    /**
     * Picks one entry from the asset list and fills the same layout with it. The loop calls
     * nativeAdIncrement before each read and stops at the first entry whose package is not
     * installed and is not the upgrade entry. After list.size tries without a match, the first
     * entry is used, so the upgrade entry appears only when it sits first. Example with three
     * entries and index 0: entries 1, 2, then 0 are checked.
     */
    private fun addLocalNativeAd(activity: AppCompatActivity, container: ViewGroup) {

        if (localNativeAd != null) {

            var realAdBean = localNativeAd!!.list[0]

            for (i in 0 until localNativeAd!!.list.size) {
                nativeAdIncrement()
                val adBean = localNativeAd!!.list[localNativeAdIndex]
                if (!RadioApp.getInstance().isAppInstalled(adBean.pkg) && !adBean.pkg.equals("upgradepro")) {
                    realAdBean = adBean
                    break
                }
            }

            val assets = RadioApp.getInstance().assets

            // The house ad supplies no media, so the media view is hidden.
            val media_layout = container.findViewById<MediaView>(R.id.ad_media)
            media_layout?.visibility = View.GONE

            val ad_icon = container.findViewById<ShapeableImageView>(R.id.ad_icon)
            // The icon field is an asset path. Its stream is decoded and then closed by use.
            val bitmap = assets.open(realAdBean.icon).use { BitmapFactory.decodeStream(it) }
            ad_icon!!.setImageBitmap(bitmap)

            var isoCode: Int? = null
            var resourceId: Int? = null

            // Title and description are string resource names looked up on the retained activity.
            // getIdentifier returns 0 when no such string exists, and both texts stay unset when
            // no activity has been retained.
            if (attachActivity != null) {
                isoCode = attachActivity!!.getResources()?.getIdentifier(realAdBean.name_resource, "string", attachActivity!!.getPackageName())
                if (isoCode != null) {
                    resourceId = isoCode
                }
            }
            val adTitle = container.findViewById<TextView>(R.id.ad_title)
            if (resourceId != null && resourceId != 0) {
                adTitle!!.setText(resourceId)
            }

            // House ads always show a fixed 4.5 rating when the layout has a bar.
            if (container.findViewById<View>(R.id.ad_rating_bar) != null) {
                (container.findViewById<RatingBar>(R.id.ad_rating_bar) as RatingBar?)?.rating = 4.5f
            }

            if (attachActivity != null) {
                isoCode = attachActivity!!.getResources()?.getIdentifier(realAdBean.des_resource, "string", attachActivity!!.getPackageName())
                if (isoCode != null) {
                    resourceId = isoCode
                }
            }
            val adDuration = container.findViewById<TextView>(R.id.ad_duration)
            if (resourceId != null && resourceId != 0) {
                adDuration!!.setText(resourceId)
            }

            // Everything below runs only when the layout has a call-to-action button, including
            // setting the container click listener.
            val cta: Button? = container.findViewById(R.id.ad_cta)
            cta?.let {
                if (realAdBean.pkg.equals("upgradepro")) {
                    cta.text = RadioApp.getInstance().getString(R.string.upgrade)
                } else {
                    cta.text = RadioApp.getInstance().getString(R.string.install)
                }

                // Both the button and the whole container send the upgrade entry to the upgrade
                // page and any other entry to its store listing. showWithPreLoadPid clears the
                // container listener again before binding a real ad.
                cta.setOnClickListener {
                    if (realAdBean.pkg.equals("upgradepro")) {
                        ProStatus.openUpgradePage(activity,  "localNativeAd")
                        return@setOnClickListener
                    }
                    jumpToGooglePlay(realAdBean.pkg, activity)
                }

                container.setOnClickListener {
                    if (realAdBean.pkg.equals("upgradepro")) {
                        ProStatus.openUpgradePage(activity, "localNativeAd")
                        return@setOnClickListener
                    }
                    jumpToGooglePlay(realAdBean.pkg, activity)
                }
            }
        }

    }

    /**
     * Advances round robin over the asset list, wrapping from the last index to 0; with four
     * entries, 3 becomes 0. It does nothing while localNativeAd is null.
     */
    private fun nativeAdIncrement() {
        localNativeAd?.let {
            localNativeAdIndex = if (localNativeAdIndex >= it.list.size - 1) {
                0
            } else {
                localNativeAdIndex + 1
            }
        }
    }

    /**
     * Opens the store page for pkg as a web URL first, and through the market scheme if no
     * activity handles that. When neither resolves, nothing happens.
     */
    fun jumpToGooglePlay(pkg: String, activity: AppCompatActivity) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(RadioApp.getInstance().packageManager) != null) {
            activity.startActivity(intent)
        } else {
            intent.data = Uri.parse("market://details?id=$pkg")
            if (intent.resolveActivity(RadioApp.getInstance().packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * 监听predPidsLiveData
     */
    private fun observablePredList() {
        // The LiveData value is predPidList itself, so every setValue after a take or a load
        // arrives here. When the list is empty a preload starts, which only happens once an
        // activity has been retained.
        predPidsLiveData.observeForever {
            Log.d("SuperPicLocal", "predPidsLiveData change and size == " + it.size)
            //is not loaded success
            if (it.size < 1) {
                attachActivity?.let {
                    preLoadNative(attachActivity!!)
                } ?: run {
                    Log.d("SuperPicLocal", "attachActivity == null")
                }
            }
        }
    }

    /**
     * 此方法是常驻的，只要没有缓存就会去预加载，保证时刻都有缓存
     */
    fun preLoadNative(attachActivity: AppCompatActivity) {
        // Stores the activity for later retries and resource lookups, then starts a load with the
        // next rotating placement id. loadWithPid ignores the call while another load is in
        // flight.
        this.attachActivity = attachActivity
        loadWithPid(attachActivity, getNoPredLoadPid(), null)
    }


    /**
     * Returns the next placement id in rotation over the first seven ids. An id already bound to a
     * tag in noCachePidList is skipped by recursing, unless all seven are bound, in which case the
     * repeat is returned. Example: with ad_native_pic_a and ad_native_pic_b bound and the index at
     * -1, both are skipped and ad_native_pic_c is returned.
     */
    private fun getNoPredLoadPid(): String {
        if (predPidList.size >= 7) {
            return "ad_native_pic_h"
        }
        indexIncrement()
        Log.d("SuperPicLocal", "getNoPredLoadPid value = " + pidList[currPidIndex])
        val tempPid = pidList[currPidIndex]
        //这里再加判空是因为，如果短时间多次获取以后，会出现重复的情况，需要再获取一次。
        if (noCachePidList.values.contains(tempPid) && !noCachePidList.values.containsAll(pidList.subList(0, 7))) {
            return getNoPredLoadPid()
        }
        return tempPid

    }

    /**
     * container is only used to fall back to the house ad when the mediation layer reports a show
     * failure; preLoadNative passes null.
     */
    private fun loadWithPid(
        activity: AppCompatActivity,
        pid: String,
        container: ViewGroup?,
    ) {

        // Pro users get no ad loads.
        if (ProStatus.isPro()) return

        // startLoadPidList acts as a single-flight gate. A pid is added before loading and the
        // list is cleared on both success and failure, so overlapping calls return here instead of
        // starting a second request.
        if (startLoadPidList.size <= 0) {
            startLoadPidList.add(pid)
        } else {
            return
        }
        Log.d("SuperPicLocal", "loadWithPid pid = " + pid)

        AdManager.load(activity, pid, object : Callback {
            override fun onLoadSuccess(adapter: MediationAdapter?) {
                logAdEvent(pid, 0, adapter?.unitId ?: "", 1)
                Log.d("SuperPicLocal", "onLoadSuccess pid = " + pid)

                startLoadPidList.clear()

                // Publishing the grown list notifies the observer, which only acts on an empty
                // list, so a success does not chain another load.
                predPidList.add(pid)
                predPidsLiveData.setValue(predPidList)

                // 重置重试计数
                intervalTime = 0
                retryCount = 1
            }

            override fun onLoadFailure(errorCode: Int, errMsg: String?) {
                Log.d("SuperPicLocal", "onLoadFailure errorCode = $errorCode ,errMsg = $errMsg")

                logAdEvent(pid, 0, "", 2)

                startLoadPidList.clear()
                // Any earlier pending retry is cancelled, so only the newest schedule remains.
                retryJob?.cancel()
                // The retry waits intervalTime seconds and reloads, then raises the delay as
                // (retryCount - 1) * retryCount * 5 seconds, capped at 300. With intervalTime
                // starting at 0, the first retry is immediate and later ones wait 10, 30, 60, 100,
                // 150, 210, 280 and then 300 seconds.
                retryJob = MainScope().launch(Dispatchers.Main) {
                    delay(intervalTime * 1000)
                    preLoadNative(attachActivity!!)
                    retryCount += 1
                    intervalTime = (retryCount - 1) * retryCount * 5L
                    if (intervalTime >= 5 * 60) {
                        intervalTime = 5 * 60
                    }
                    Log.d(
                        "SuperPicLocal", "retrycount = $retryCount" +
                                " ,intervaltime = $intervalTime"
                    )
                }
            }

            override fun onTick(adapter: MediationAdapter?, tick: Long) {
            }

            override fun onSkip(adapter: MediationAdapter?) {
            }

            override fun onClicked(adapter: MediationAdapter?) {
            }

            // Only a call that passed a container falls back to the house ad here.
            override fun onShowFailure(adapter: MediationAdapter?, errMsg: String?) {
                Log.d("SuperPicLocal", "onShowFailure errMSg = $errMsg")
                if (container != null) {
                    addLocalNativeAd(activity, container)
                }
            }

            override fun onShowSuccess(adapter: MediationAdapter?) {
                Log.d("SuperPicLocal", "onShowSuccess pid = $pid ,utild = ${adapter?.unitId}")
            }

            override fun onClosed(adapter: MediationAdapter?, exit: Boolean) {
                Log.d(
                    "SuperPicLocal",
                    "onClosed " + pidList[currPidIndex] + " exit = " + exit
                )
            }

            override fun onRewarded(
                adapter: MediationAdapter?,
                rewardErrMsg: String?,
                point: Int
            ) {
            }
        })
    }


    /**
     * 有预加载的使用这个  show并删除当前预加载列表的第0位植
     */
    @SuppressLint("CutPasteId")
    fun showWithPreLoadPid(
        activity: AppCompatActivity,
        container: ViewGroup,
    ) {
        // The house ad is drawn first, so the container has content for pro users or when no
        // preloaded ad is ready. A real ad later overwrites the same views.
        addLocalNativeAd(activity, container)

        attachActivity = activity
        if (ProStatus.isPro()) {

            return
        }

        // Only the head of the preloaded list is considered. After showing, it is removed and
        // republished whether it rendered as a native ad or fell back to the house ad, and the
        // republish starts a preload once the list is empty.
        if (predPidList.isNotEmpty()) {
            val pid: String = predPidList[0]
            if (AdManager.isLoaded(pid)) {
                Log.d("SuperPicLocal", "show pid == " + predPidList[0])
                val ad_image = container.findViewById<AppCompatImageView>(R.id.local_ad_image)
                ad_image?.visibility = View.GONE

                val adView = container.findViewById<NativeAdView>(R.id.google_nativeAdView)!!
                adView.iconView = container.findViewById(R.id.ad_icon)
                adView.headlineView = container.findViewById(R.id.ad_title)
                adView.bodyView = container.findViewById(R.id.ad_duration)
                adView.callToActionView = container.findViewById(R.id.ad_cta)
                if (container.findViewById<View>(R.id.ad_rating_bar) != null) {
                    adView.starRatingView = container.findViewById(R.id.ad_rating_bar)
                }

                val adapter = AdManager.getAdapter(pid)
                // Only the AdMob native adapter exposes a NativeAd to bind; other adapters leave
                // the house ad in place.
                if (adapter is AdmobNativeExpress) {
                    val ad = adapter.nativeAd
                    // Removes the house ad's container click listener, so taps go to the bound ad
                    // instead of opening the store.
                    container.setOnClickListener(null)
                    container.findViewById<MediaView>(R.id.ad_media)?.visibility = View.VISIBLE
                    adView.setNativeAd(ad)

                    (adView.iconView as ShapeableImageView).setImageDrawable(ad.icon?.drawable)
                    (adView.headlineView as TextView).text = ad.headline
                    (adView.bodyView as TextView).text = ad.body
                    if (ad.callToAction == null) {
                        (container.findViewById<Button>(R.id.ad_cta))!!.visibility = View.GONE
                    } else {
                        (container.findViewById<Button>(R.id.ad_cta))!!.text = ad.callToAction
                    }
                    adView.mediaView?.setImageScaleType(ImageView.ScaleType.FIT_XY)
                    if (container.findViewById<View>(R.id.ad_rating_bar) != null) {
                        if (ad.starRating != null && ad.starRating!! > 0) {
                            container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.rating =
                                ad.starRating!!.toFloat()
                            container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.visibility =
                                View.VISIBLE
                        } else {
                            container.findViewById<RatingBar>(R.id.ad_rating_bar)!!.visibility =
                                View.GONE
                            container.findViewById<AppCompatTextView>(R.id.ad_duration)!!.maxLines = 2
                        }
                    }

                    // Logged with position 1 for a show, where loads use 0.
                    logAdEvent(pid, 1, "", 1)
                } else {
                    addLocalNativeAd(activity, container)
                }

                predPidList.removeAt(0)
                predPidsLiveData.setValue(predPidList)
            } else {
                (Log.d("SuperPicLocal", "ad is not loaded"))

                // A pid that is listed but no longer loaded stays in the list, and only a new
                // preload is started.
                addLocalNativeAd(activity, container)
                preLoadNative(activity)
            }
        } else {
            preLoadNative(activity)
            Log.d("SuperPicLocal", "predPidList value == null")
            addLocalNativeAd(activity, container)
        }
    }

    /**
     * Cycles currPidIndex through 0..6. Starting from -1, the first id used is index 0, and the
     * eighth id is never chosen here.
     */
    private fun indexIncrement() {
        if (currPidIndex >= 6) {
            currPidIndex = 0
        } else {
            currPidIndex++
        }
    }

    /**
     * 无预加载时获取，获取完成会重新设置预加载列表，以达到数据的及时预加载
     */
    fun getNativeAdNoCache(tag: String, activity: AppCompatActivity): NativeAd? {
        // Binds a preloaded id to a tag on the first call for that tag, so later calls with the
        // same tag get the same ad while it stays loaded. The head of the list is bound even if it
        // turns out not to be loaded, and it leaves the pool only when it is loaded. An empty pool
        // starts a preload and returns null.
        var pid = ""
        if (noCachePidList.get(tag) == null) {
            val predList = predPidsLiveData.value
            if (predList != null && predList.isNotEmpty()) {
                pid = predPidList[0]
                noCachePidList[tag] = pid
            } else {
                preLoadNative(activity)
            }

            if (pid.isNotEmpty() && AdManager.isLoaded(pid)) {
                Log.d("SuperPicLocal", "noCachePidList null getNativeAd pid == $pid")

                if (predPidList.size > 0) {
                    predPidList.removeAt(0)
                }
                // Republishing lets the observer refill the pool when this take emptied it.
                predPidsLiveData.setValue(predPidList)

                val logicNativeAd = AdManager.getAdapter(pid)
                if (logicNativeAd is AdmobNativeExpress) {
                    return logicNativeAd.nativeAd
                }
            }
        } else {
            // Later calls never consult the pool and return null once the bound ad is no longer
            // loaded.
            pid = noCachePidList[tag].toString()
            if (pid.isNotEmpty() && AdManager.isLoaded(pid)) {
                Log.d("SuperPicLocal", "getNativeAd pid == $pid")

                val logicNativeAd = AdManager.getAdapter(pid)
                if (logicNativeAd is AdmobNativeExpress) {
                    return logicNativeAd.nativeAd
                }
            }
        }
        return null
    }


    /**
     * Removes the first cached id from the published list, which is the same object as
     * predPidList, and empties the cache. No setValue follows, so observers are not notified.
     */
    fun clearCachedAd() {
        if (cachePidList.isNotEmpty()) {
            val pid = cachePidList.keys.first()
            predPidsLiveData.value?.remove(pid)
            cachePidList.clear()
        }
    }

    /**
     * Returns an ad reused for up to one hour, or else the next preloaded one. A cached id younger
     * than 3,600,000 ms is returned again while it is still loaded. An expired or unloaded entry
     * is dropped, and the head of the pool is taken, removed, stamped and returned. The preload
     * calls here dereference attachActivity, so it must already be set.
     */
    fun getNativeAd(activity: AppCompatActivity): NativeAd? {
        if (!cachePidList.isNullOrEmpty()) {
            val beginCacheTime = cachePidList[cachePidList.keys.first()] ?: 0L
            if (System.currentTimeMillis() - beginCacheTime > 1 * 60 * 60 * 1000L) {
                cachePidList.clear()
            } else {
                val pid = cachePidList.keys.first()
                if (AdManager.isLoaded(pid)) {
                    Log.d("SuperPicLocal", "getCachedNativeAd pid == $pid")
                    val logicNativeAd = AdManager.getAdapter(pid)
                    if (logicNativeAd is AdmobNativeExpress) {
                        return logicNativeAd.nativeAd
                    }
                } else {
                    // When the cached ad is no longer loaded, the cache is dropped, a preload
                    // starts and the code falls through to the preloaded list.
                    cachePidList.clear()
                    preLoadNative(attachActivity!!)
                }
            }
        }

        predPidsLiveData.value?.let {
            if (it.isNotEmpty()) {
                val pid = predPidList[0]
                if (AdManager.isLoaded(pid)) {
                    Log.d("SuperPicLocal", "getNativeAd pid == $pid")
                    predPidList.removeAt(0)
                    predPidsLiveData.setValue(predPidList)

                    // The timestamp starts the one-hour reuse window checked at the top.
                    // mutableMapOf keeps insertion order, so keys.first() is the earliest stored
                    // id.
                    cachePidList[pid] = System.currentTimeMillis()
                    val logicNativeAd = AdManager.getAdapter(pid)
                    if (logicNativeAd is AdmobNativeExpress) {
                        return logicNativeAd.nativeAd
                    }
                } else {
                    preLoadNative(attachActivity!!)
                }
            }
        }
        return null
    }

    /**
     * Resets the retry backoff so the next failure retries immediately. A retry that is already
     * scheduled is not cancelled.
     */
    fun clear() {
        intervalTime = 0
        retryCount = 1
    }


    /**
     * Forwards to analytics with the current network type and fixed -1 values. Callers pass
     * position 0 for loads and 1 for shows, and event 1 for success and 2 for failure.
     */
    private fun logAdEvent(pid: String, position: Int, unitId: String, event: Int) {
        AnalyticsManager.sendAdEvent(
            pid, unitId, position, event, -1, -1, -1,
            NetworkInfo.getNetworkType(RadioApp.getInstance()), -1
        )
    }

}
