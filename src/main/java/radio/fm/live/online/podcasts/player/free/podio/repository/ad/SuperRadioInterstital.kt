/*
 * Keeps a small pool of preloaded interstitial ads, one slot id per ad, and shows the oldest one
 * on request. Every load goes through loadWithPid, which allows only one request in flight at a
 * time. A success appends the slot to predPidList and republishes the list through
 * predPidsLiveData, while a failure schedules a retry with a growing delay. Slots a, b and c are
 * used in turn until three ads are held, and from then on loads use slot d. The LiveData observer
 * starts a new load whenever the published list becomes empty, but only once preLoadInterstital
 * has attached an activity.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.init.AnalyticsManager
import pro.ProStatus
import app.util.NetworkInfo
import com.welnedor.mediation.sdk.distribution.Callback
import com.welnedor.mediation.sdk.distribution.MediationAdapter
import com.welnedor.mediation.sdk.distribution.SimpleCallback
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import radio.fm.live.online.podcasts.player.free.podio.RadioApp

class SuperRadioInterstital {
    /**
     * Starts at -1 so the first indexIncrement yields 0, which is "intersitial_a".
     */
    private var currPidIndex: Int = -1

    internal var intervalTime = 0L

    /**
     * Set only by preLoadInterstital; the observer needs it to start loads on its own.
     */
    private var attachActivity: Activity? = null
    /**
     * Slot ids whose ads have loaded and have not been shown yet, oldest first; its size decides
     * between the rotation and slot d.
     */
    internal val predPidList = ArrayList<String>()
    internal val predPidsLiveData = MutableLiveData<MutableList<String>>()
    internal val showPidList = ArrayList<String>()
    /**
     * Acts as the in-flight marker: while it holds an id, loadWithPid refuses new requests.
     */
    internal val loadPidList = ArrayList<String>()
    private val pidList = LinkedList<String>()

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SuperRadioInterstital()
        }
    }

    init {
        pidList.add(0, "intersitial_a")
        pidList.add(1, "intersitial_b")
        pidList.add(2, "intersitial_c")
        // The observer registered here is never removed, so it lives as long as this singleton;
        // like any observeForever call, it must run on the main thread.
        observablePredList()
    }

    private fun observablePredList() {
        predPidsLiveData.observeForever {
            app.util.DebugLog.logger.debug("SuperRadioInterstital", "predPidsLiveData change and size == ${it.size}")
            // An empty list means nothing is ready to show, so a refill starts at once; an update
            // with a non-empty list does nothing.
            if (it.size < 1) {
                attachActivity?.apply {
                    loadWithPid(this, getNoPredLoadPid(), false)
                }
            }
        }
    }

    /**
     * Resets the retry backoff to its first step and forgets every preloaded id.
     */
    fun clear() {
        intervalTime = 0L
        retryCount = 1
        predPidList.clear()
        predPidsLiveData.value?.clear()
    }

    fun loadInterstital(activity: Activity) {
        loadWithPid(activity, getNoPredLoadPid(), false)
    }

    fun preLoadInterstital(activity: Activity) {
        attachActivity = activity
        // Skips the load when at least one ad is already preloaded; a null value, seen before any
        // load has succeeded, counts as empty.
        if (predPidsLiveData.value?.isNotEmpty() == true) return
        loadWithPid(activity, getNoPredLoadPid(), false)
    }

    /**
     * Example: with two preloaded ids and currPidIndex 1 the result is "intersitial_c"; with three
     * preloaded ids it is "intersitial_d" and the rotation index does not move.
     */
    private fun getNoPredLoadPid(): String {
        //加载的广告达到3个时，加载广告d
        return if (predPidList.size >= 3) "intersitial_d" else {
            //依次轮换加载 pidList 中的广告位
            indexIncrement()
            Log.d("SuperRadioInterstital", "getNoPredLoadPid value = ${pidList[currPidIndex]}")
            pidList[currPidIndex]
        }
    }

    private fun loadWithPid(
        activity: Activity,
        pid: String,
        showable: Boolean
    ) {
        // Pro users never load ads, and a call made while a request is pending is dropped rather
        // than queued.
        if (ProStatus.isPro() || loadPidList.size > 0)
            return
        loadPidList.add(pid)
        AdManager.load(activity, pid, object : Callback {
            override fun onLoadSuccess(adapter: MediationAdapter?) {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "onLoadSuccess pid = ${pid}")
                logAdEvent(pid, 0, adapter?.unitId ?: "", 1)
                loadPidList.clear()
                predPidList.add(pid)
                // Assigning the list notifies the observer; since the list is not empty, no refill
                // starts.
                predPidsLiveData.value = this@SuperRadioInterstital.predPidList

                if (showable) {
                    AdManager.show(activity, null, pid)
                }

                // A success resets the backoff, so the next failure retries immediately.
                this@SuperRadioInterstital.intervalTime = 0L
                this@SuperRadioInterstital.retryCount = 1
            }

            override fun onLoadFailure(errorCode: Int, errMsg: String?) {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "onLoadFailure errorCode = $errorCode ,errMsg = $errMsg")
                logAdEvent(pid, 0, "", 2)
                // Only the latest failure's retry survives, so overlapping failures cannot stack
                // retries.
                retryJob?.cancel()

                // The marker is cleared before the wait, so other calls may start a load during
                // the delay.
                retryJob = MainScope().launch(Dispatchers.Main) {

                    //广告加载失败时，设置重新加载的时间间隔
                    this@SuperRadioInterstital.loadPidList.clear()
                    //先延迟一段时间intervalTime
                    delay(this@SuperRadioInterstital.intervalTime * 1000)
                    loadInterstital(activity)

                    // Backoff: intervalTime = (retryCount - 1) * retryCount * 5 seconds, capped at
                    // 300. From a fresh start the waits run 0, 10, 30, 60, 100, 150, 210 and 280
                    // seconds, then 300 for every later failure.
                    this@SuperRadioInterstital.retryCount += 1
                    //然后设置下一次延迟加载时间
                    this@SuperRadioInterstital.intervalTime =
                        (this@SuperRadioInterstital.retryCount - 1) * this@SuperRadioInterstital.retryCount * 5L

                    if (this@SuperRadioInterstital.intervalTime >= 300L) {
                        this@SuperRadioInterstital.intervalTime = 300L
                    }
                    app.util.DebugLog.logger.debug("SuperRadioInterstital", "retrycount = ${this@SuperRadioInterstital.retryCount} ,intervaltime = ${this@SuperRadioInterstital.intervalTime}")
                }
            }

            override fun onShowSuccess(adapter: MediationAdapter?) {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "onShowSuccess pid = $pid ,utild = ${adapter?.unitId}")
                logAdEvent(pid, 1, adapter?.unitId ?: "", 1)
            }

            override fun onShowFailure(
                adapter: MediationAdapter?,
                errMsg: String?
            ) {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "onShowFailure errMSg = $errMsg")
                showPidList.remove(pid)
                logAdEvent(pid, 1, adapter?.unitId ?: "", 2)

            }

            override fun onClosed(adapter: MediationAdapter, exit: Boolean) {
                Log.d("SuperRadioInterstital", "onClosed exit = $exit")
                // Once the ad is closed, its slot is released in AdManager.
                showPidList.remove(pid)
                AdManager.release(pid)
            }

            override fun onRewarded(
                adapter: MediationAdapter?,
                rewardName: String?,
                amount: Int
            ) {
            }

            override fun onClicked(adapter: MediationAdapter?) {
            }

            override fun onTick(adapter: MediationAdapter?, time: Long) {
            }

            override fun onSkip(adapter: MediationAdapter?) {
            }
        })
    }

    /**
     * Grows by one on each failed attempt since the last success; it starts at 1 so the first
     * computed interval is 10 seconds.
     */
    internal var retryCount = 1
    internal var retryJob: Job? = null

    /**
     * adRequest is 0 for a load and 1 for a show, and success is 1 on success and 2 on failure, as
     * the callers pass them; the remaining numeric fields are sent as -1.
     */
    internal fun logAdEvent(pid: String, adRequest: Int, adId: String, success: Int) {
        AnalyticsManager.sendAdEvent(
            pid,
            adId,
            adRequest,
            success,
            -1,
            -1L,
            -1,
            NetworkInfo.getNetworkType(RadioApp.getInstance()),
            -1
        )
    }

    /**
     * Returns true only when a preloaded ad was handed to AdManager.show; every false path except
     * the first also starts a load, so a later call has something to show.
     */
    fun showWithPreLoadPid(
        adName: String,
        activity: Activity,
        finish: Boolean = false
    ): Boolean {
        // A refusal here leaves the pool untouched and starts no load.
        if (!AdManager.isAdShowAble(adName)) return false

        return if (predPidList.isNotEmpty()) {
            if (AdManager.isLoaded(predPidList[0])) {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "show pid == $predPidList[0]")

                AdManager.show(adName, activity, null, predPidList[0])
                val pid = predPidList[0]
                AdManager.setCallback(pid, object : SimpleCallback() {
                    override fun onShowSuccess() {
                        // With finish set, the activity is finished after the ad shows or closes;
                        // the isFinishing check keeps a second finish call from happening.
                        if (finish && !activity.isFinishing) {
                            activity.finish()
                        }
                        logAdEvent(pid, 1, "", 1)
                    }

                    override fun onShowFailure(errMsg: String?) {
                        logAdEvent(pid, 1, "", 2)
                    }

                    override fun onClosed(closed: Boolean) {
                        app.util.DebugLog.logger.debug("SuperRadioInterstital", "AdManager setCallback onClosed")
                        if (finish && !activity.isFinishing) {
                            activity.finish()
                        }
                        showPidList.remove(pid)
                        AdManager.release(pid)
                    }
                })

                // The id moves from the ready pool to showPidList, and republishing the list lets
                // the observer refill the pool when this was the last ad.
                showPidList.add(predPidList[0])
                predPidList.remove(pid)
                predPidsLiveData.value = predPidList
                true
            } else {
                app.util.DebugLog.logger.debug("SuperRadioInterstital", "ad is not loaded")
                // A pid enters the list only once loaded, so this one has expired or been
                // released: it leaves the list, and the next one is checked on the next call.
                predPidList.removeAt(0)
                loadPidWithShow(activity)
                false
            }
        } else {
            loadPidWithShow(activity)
            app.util.DebugLog.logger.debug("SuperRadioInterstital", "predPidList value == null")
            false
        }
    }

    /**
     * Passes showable false, so the loaded ad only joins the pool for a later call.
     */
    private fun loadPidWithShow(activity: Activity) {
        val pid = getNoPredLoadPid()
        loadWithPid(activity, pid, false)
    }

    /**
     * Cycles 0, 1, 2, 0, matching the three entries of pidList.
     */
    private fun indexIncrement() {
        if (currPidIndex >= 2) {
            currPidIndex = 0
        } else {
            currPidIndex++
        }
    }

}
