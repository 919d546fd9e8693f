/*
 * Runs the launch screen: a progress bar fills while a splash ad loads, then the user goes to the
 * guide screen on first launch, or through the pro check to the home screen. Control meets at a
 * main-thread Handler, where a message with what 1000 either shows a loaded ad or moves on. Ad
 * callbacks reschedule or cancel that message. Timer tasks advance the bar every millisecond;
 * after a successful load, a faster task replaces the first and shows the ad once the bar reaches
 * 10000. All setup reruns on every onResume, and onDestroy releases the ad, the timer and the
 * messages.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import app.init.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import billing.BillingManager
import com.welnedor.mediation.sdk.distribution.InitializationCallback
import com.welnedor.mediation.sdk.distribution.MediationAdapter
import com.welnedor.mediation.sdk.distribution.SimpleCallback
import com.tencent.mmkv.MMKV
import app.core.AnalyticsTracker
import app.core.PrivacyConsentManager
import app.core.ProGate
import app.core.launchInMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pro.ProStatus
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SplashViewModel
import app.util.DebugLog
import app.util.NetworkInfo
import java.util.Timer
import java.util.TimerTask

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    private val tag = "SplashActivity.TAG"
    private lateinit var progressGroup: ConstraintLayout
    private lateinit var bottomGroup: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Each start cancels the old Timer and makes a new one, because a cancelled java.util.Timer
     * takes no more tasks.
     */
    private lateinit var progressTimer: Timer
    private lateinit var viewModel: SplashViewModel
    private var billingClient: BillingManager? = null

    /**
     * Wall-clock start set in initViews; goToNextPage reports the time since then as the launch
     * time.
     */
    private var startTime: Long = 0
    /**
     * Chosen in initViews: 10000 ms when an ad is to load, 1500 ms for pro users and 3000 ms
     * otherwise. Both the timeout message and the bar length use it.
     */
    private var timeoutMillis: Long = 0

    //广告相关
    private val handler: Handler
    private val timeoutMessageWhat = 1000
    private var adRequestTime: Long = -1
    /**
     * Milliseconds from adStartUptime to the load callback, set on both success and failure.
     */
    private var adLoadDuration: Long = -1
    private var adStartUptime: Long = -1
    /**
     * initAds sets this and adStartUptime to the same uptime; scheduleAdTimeout measures elapsed
     * time from this one.
     */
    private var splashStartUptime: Long = -1

    //最小展示时间
    private val minDisplayMillis = 1500L
    /**
     * Speed-up task installed by onLoadSuccess. Each 1 ms tick adds step to the bar, and once the
     * bar reaches 10000 the task cancels its Timer and shows the splash ad from a main-thread
     * coroutine, so the ad appears when the bar fills.
     */
    private inner class ProgressTickTask(private val activity: SplashActivity,
                                private val step: Long) : TimerTask() {
        override fun run() {
            // Fills toward the fixed 10000 ms mark rather than the max that startProgress set.
            if (activity.progressBar.progress < activity.maxWaitMillis) {
                activity.progressBar.progress = (activity.progressBar.progress + step).toInt()
            } else {
                try {
                    activity.progressTimer.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                MainScope().launch(Dispatchers.Main) {
                    AdManager.show(activity, null, "rpp_splash")
                }
            }
        }
    }

    //最大等待时间10s
    private val maxWaitMillis = 10000L

    init {
        // The main looper makes the timeout outcome, showing an ad or navigating, run on the UI
        // thread. Every message is consumed, but only what 1000 acts.
        handler = Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
            when (msg.what) {
                timeoutMessageWhat -> {
                    // When an ad is shown, navigation waits for its close or show-failure
                    // callback; otherwise the app moves on without an ad.
                    if(AdManager.isLoaded("rpp_splash")){
                        AdManager.show(this, null, "rpp_splash")
                    } else{
                        goToNextPage()
                    }
                    return@Callback true
                }
                else -> {
                    return@Callback true
                }
            }
        })
    }


    /**
     * Starts the splash ad load. The callbacks below time the load, report results and choose
     * between speeding up the bar, rescheduling the timeout and leaving the screen.
     */
    private fun loadSplashAd(){
        AdManager.load(this, "rpp_splash", object : SimpleCallback() {

            /**
             * 广告加载失败
             */
            override fun onLoadFailure(errorCode: Int, throwable: String?) {
                adLoadDuration = SystemClock.uptimeMillis() - adStartUptime
                // Action 0 with result 2 marks a failed load, matching the 0/1 action and 1/2
                // result codes used across these callbacks.
                reportAdEvent(0, "", 2)
                AnalyticsTracker.INSTANCE.trackSplashAdFailure(adLoadDuration, errorCode)
                if (isDestroyed || isFinishing) {
                    return
                }
                // 重新设置计时器
                this@SplashActivity.handler.removeCallbacksAndMessages(null)
                // The new timeout still honours the 1500 ms minimum; with nothing loaded, it then
                // leads to goToNextPage.
                scheduleAdTimeout()
            }

            /**
             * 隐藏所有子View
             */
            private fun hideChildViews(activity: SplashActivity) {
                // Turns the root white and hides every child, so the progress UI is not visible
                // while the ad is up.
                val layout = activity.findViewById<ConstraintLayout>(R.id.cl_root)!!
                layout.setBackgroundColor(Color.WHITE)
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    layout.getChildAt(i).visibility = View.INVISIBLE
                }
            }

            /**
             * 开屏广告显示成功
             *
             * @param adapter
             */
            override fun onShowSuccess(adapter: MediationAdapter?) {
                val activity = this@SplashActivity
                activity.runOnUiThread { hideChildViews(activity) }
                reportAdEvent(1, adapter?.getUnitId() ?: "", 1)
                AnalyticsTracker.INSTANCE.trackSplashAdLoad(adRequestTime, adLoadDuration, maxWaitMillis)
            }

            /**
             * 用户点击关闭广告
             *
             * @param adapter
             * @param rewarded
             */
            override fun onClosed(adapter: MediationAdapter?, rewarded: Boolean) {
                if (isDestroyed || isFinishing) {
                    return
                }
                // 删除所有Handler的延时消息
                this@SplashActivity.handler.removeCallbacksAndMessages(null)
                // With the pending timeout cleared, this call is the only navigation after the ad
                // closes.
                this@SplashActivity.goToNextPage()
            }

            override fun onShowFailure(errorCode: String?) {
                reportAdEvent(1, "", 2)
                if (isDestroyed || isFinishing) {
                    return
                }
                // A failed show is treated like a close, so the user moves on at once.
                onClosed(null, false)
            }

            /**
             * 开屏广告加载成功（OpenAd已获取到广告数据）
             *
             * @param adapter
             */
            override fun onLoadSuccess(adapter: MediationAdapter?) {
                adLoadDuration = SystemClock.uptimeMillis() - adStartUptime
                reportAdEvent(0, adapter?.getUnitId() ?: "", 1)
                AnalyticsTracker.INSTANCE.trackSplashAdSuccess(adLoadDuration)
                if (isDestroyed || isFinishing) {
                    return
                }
                // If the bar has already filled, the pending timeout and ticks are left alone and
                // no speed-up is scheduled.
                if (progressBar.progress < maxWaitMillis) {
                    // The timeout is dropped here: from now on the bar filling, not the timer,
                    // brings up the ad.
                    this@SplashActivity.handler.removeMessages(timeoutMessageWhat)
                    try {
                        progressTimer.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progressTimer = Timer()
                    //interval update progressBar
                    val distance = maxWaitMillis - progressBar.progress
                    val internal = distance / 500
                    val u = internal + 1
                    DebugLog.logger.debug("ad_splash", "intertal = " + u)
                    progressTimer.schedule(ProgressTickTask(this@SplashActivity, internal + 1), 0, 1)
                }
            }
        })
    }

    /**
     * Sends one analytics event for the rpp_splash placement. Callers pass action 0 for a load or
     * 1 for a show, and result 1 for success or 2 for failure, along with the load duration and
     * the current network type.
     */
    private fun reportAdEvent(actionType: Int, unitId: String, resultCode: Int) {
        AnalyticsManager.sendAdEvent(
            "rpp_splash",
            unitId,
            actionType,
            resultCode,
            adRequestTime.toInt(),
            adLoadDuration,
            -1,
            NetworkInfo.getNetworkType(this),
            -1
        )
    }

    /**
     * Left empty so the back button cannot leave the splash screen.
     */
    override fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logEvent("requestCode == $requestCode" + "resultCode == $resultCode")
        // For request code 1003, pending timeouts are dropped so they cannot also navigate, and
        // the pro check decides; a false result goes home.
        if (requestCode == 1003) {
            handler.removeCallbacksAndMessages(null)
            ProGate.checkSplashPro(this) { if (!it) goHome() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onDestroy() {
        AdManager.release("rpp_splash")
        try {
            // The catch also covers onDestroy running before initViews, when reading the lateinit
            // timer throws.
            progressTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Remove all Handler callbacks and messages before destroying
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()
    }

    /**
     * Setup lives here rather than in onCreate, so it repeats on each resume, restarting the
     * timer, the timeout and the billing observer.
     */
    override fun onResume() {
        super.onResume()
        initViewModel()
        initViews()
    }

    fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
    }

    fun initViews() {
        startTime = System.currentTimeMillis()
        bottomGroup = findViewById(R.id.bottom_group)!!
        progressGroup = findViewById(R.id.progress_group)!!
        // Guarded because no timer exists yet on the first resume.
        if (::progressTimer.isInitialized) progressTimer.cancel()
        progressTimer = Timer()
        progressBar = findViewById(R.id.spalsh_progress_bar)!!

        progressGroup.visibility = View.VISIBLE
        bottomGroup.visibility = View.INVISIBLE
        timeoutMillis = maxWaitMillis
        // A first launch always preloads an ad with the full 10000 ms wait, through
        // startCountdown.
        if (viewModel.isFirstLaunch()) {
            startCountdown()
             // 启动计时（内部会预加载广告）
        } else {
            //不是第一次安装启动
            MMKV.defaultMMKV().encode("key_firstshow_nativead", false)

            // For returning users, pro skips ads and waits only the 1500 ms minimum. A showable
            // placement loads an ad within 10000 ms. Otherwise no ad loads, the placement is
            // marked shown and the screen waits 3000 ms.
            if (ProStatus.isPro()) {
                timeoutMillis = minDisplayMillis//1500
            } else if (AdManager.isAdShowAble("rpp_splash")) {
                timeoutMillis = maxWaitMillis//10000
                initAds(true)
            } else{
                timeoutMillis = 3000L
                // With preload false, initAds only records the start uptime.
                initAds(false)
                AdManager.markAdPlacementShown("rpp_splash")
            }
            val msg = Message.obtain()
            msg.what = timeoutMessageWhat
            handler.sendMessageDelayed(msg, timeoutMillis)
        }
        // The bar length matches the timeout; for example, 3000 ms gives a bar that fills in about
        // 3000 ticks of 1 ms.
        startProgress(timeoutMillis.toInt())
        observeBilling()

        PrivacyConsentManager.getInstance().requestConsentInfo(this)
        PodcastSubscriptionRepository.instance.setup(this)
    }

    /**
     * 开屏广告
     */
    private fun scheduleAdTimeout() {
        if (isFinishing || isDestroyed) return

        val msg = Message.obtain()
        msg.what = timeoutMessageWhat
        // 确保至少显示1.5秒
        val elapsed = SystemClock.uptimeMillis() - splashStartUptime
        // Example: a failure at 600 ms with a 10000 ms timeout leaves 9400 ms, so a message is
        // sent 900 ms later, at the 1500 ms mark. With 100 ms or less left, the message is sent
        // when the timeout ends.
        val remainingMillis = timeoutMillis - elapsed
        // Only this branch clears earlier messages; the else branch adds its message alongside any
        // that are still pending.
        if (remainingMillis > 100) {
            // 移除之前的callback
            handler.removeCallbacksAndMessages(null)
            // 如果还没有显示1.5秒，延迟发送消息
            val delayMillis = minDisplayMillis - elapsed
            if (delayMillis > 0) {
                handler.sendMessageDelayed(msg, delayMillis)
            } else {
                handler.sendMessageDelayed(msg, 0)
            }
        } else {
            handler.sendMessageDelayed(msg, remainingMillis.coerceAtLeast(0))
        }
    }

    private fun observeBilling() {
        billingClient = ProStatus.getBillingManager()
        billingClient?.startConnection()
        // The observer is tied to this activity's lifecycle; each true value triggers a
        // product-details query for the pro product ids.
        billingClient?.liveData?.observe(this) { connected ->
            if (connected) {
                billingClient!!.queryProductDetails(ProStatus.productIds())
            } else {
                DebugLog.logger.debug(tag, "billingClient is not connected")
            }
        }
    }

    /**
     * First-launch path: starts the ad load, lets the view model prepare, and posts the timeout
     * after timeoutMillis, which is 10000 ms here.
     */
    private fun startCountdown() {
        // 先预加载广告，尽早触发广告拉取
        initAds(true)
        viewModel.prepare(this)
        val msg = Message.obtain()
        msg.what = timeoutMessageWhat
        handler.sendMessageDelayed(msg, timeoutMillis)
    }

    private fun startProgress(millis: Int) {
        try {
            progressTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        progressTimer = Timer()

        val progressStep = 1

        // Max is the current progress plus the wait, so after a resume the bar continues from
        // where it stopped; for example, progress 400 and 1500 ms give a max of 1900.
        val maxTime = progressBar.progress + millis
        progressBar.max = maxTime
        progressTimer.schedule(object : TimerTask() {
            override fun run() {
                if (progressBar.progress < maxTime) {
                    progressBar.progress = progressBar.progress + progressStep
                } else {
                    // Cancels only this task; the Timer itself stays until it is cancelled
                    // elsewhere.
                    this.cancel()
                }
            }
        }, 0, 1)
    }

    private fun initAds(preload: Boolean) {
        // ---------- 初始化AD ----------
        // 开始广告加载请求时记录开机时间
        adStartUptime = SystemClock.uptimeMillis()
        splashStartUptime = adStartUptime
        if (!preload) {
            return
        }

        if (AdManager.isInitialized()) {
            loadSplashAd()
        } else {
            // When the ad SDK is not yet initialized, init gets 5000 ms. Success and failure both
            // go on to load, so a failed init still attempts a load.
            val timeoutMillis = 5000L
            AdManager.init(this.application, object : InitializationCallback {
                override fun onSuccess() {
                    loadSplashAd()
                }

                override fun onFailure(errorCode: String?) {
                    onSuccess()
                }
            }, timeoutMillis)
        }
    }

    private fun goHome() {
        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        // Finishing removes the splash from the back stack, so going back from home does not
        // return here.
        this@SplashActivity.finish()
    }

    private fun goToNextPage() {
        logEvent("toNextPage")
        // On first launch, opens the guide screen; otherwise the pro check sends the user home
        // when its result is false.
        MainScope().launchInMain {
            if (viewModel.isFirstLaunch()) {
                val intent = Intent(
                    this@SplashActivity,
                    SplashGuideActivity::class.java
                )
                this@SplashActivity.startActivity(intent)
            } else {
                ProGate.checkSplashPro(this@SplashActivity) { if (!it) goHome() }
            }
            // finish runs right after the start or the pro check begins, and the launch-time
            // metric is taken at that moment.
            this@SplashActivity.finish()
            AnalyticsTracker.INSTANCE.trackLaunchTime(System.currentTimeMillis() - startTime)
        }
    }

    /**
     * Has no body, so the log calls in this class record nothing.
     */
    fun logEvent(value: String) {
    }
}
