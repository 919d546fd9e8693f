/*
 * Queues analytics events in a local database and posts them in batches to a server. Building the
 * singleton registers it for activity and component callbacks, so annotated activities and
 * fragments produce "page" events through trackEvent, which, like trackEventMap, writes on its own
 * thread. Construction either starts an upload directly or first queries the install-referrer
 * service and stores the answer in the "analytics" preferences. The upload assigns request ids to
 * pending events, posts one JSON body per request id, and deletes a group only after a 200
 * response. Device id and token values are read when the upload runs, so values set later are not
 * in that upload.
 */
package com.welnedor.analytics.superlabanalytics

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import annotations.PageAnnotation
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import database.EventInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.UUID
import java.net.HttpURLConnection
import kotlin.concurrent.thread
import org.json.JSONObject
import app.download.CryptoUtil

/**
 * The same object is the referrer listener and the lifecycle and component callback target, so
 * referrer results and page events all reach this instance.
 */
class AnalyticsTracker private constructor(
    private val context: Context,
    private val baseUrl: String,
    private val appKey: String,
    private val channel: String,
    private val versionCode: Long,
    private val versionName: String,
    private var language: String,
) : InstallReferrerStateListener, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    companion object {
        private var instance: AnalyticsTracker? = null
        /**
         * Double-checked singleton: the first call's arguments build the instance, and later calls
         * return it unchanged, so a second create with another appKey still gets the first
         * tracker.
         */
        fun create(context: Context, url: String, appKey: String, channel: String, versionCode: Long, versionName: String, language: String): AnalyticsTracker {
            return instance ?: synchronized(this) {
                instance ?: AnalyticsTracker(context, url, appKey, channel, versionCode, versionName, language).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Stores referrer fields under refer_* keys, plus did, pseudo_did, last_save_ts and
     * last_upload_ts.
     */
    private val preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
    /**
     * Stays empty until setFireToken is called, and is then sent as it is in every upload body.
     */
    private var fireToken: String = ""
    /**
     * Empty until setDeviceId; it goes into each body as uuid and into the request group id input.
     */
    private var deviceId: String = ""
    /**
     * Assigned only in the init branch that connects, which is the branch that registers this
     * object as the listener that reads it.
     */
    private lateinit var client: InstallReferrerClient
    /**
     * Registration happens during construction, so activities created after create are tracked.
     */
    init {
        (context.applicationContext as Application).let {
            it.registerActivityLifecycleCallbacks(this)
            it.registerComponentCallbacks(this)
        }

        // A stored referrer means it was already fetched, so the upload starts at once. Otherwise
        // the upload is started from the referrer callback, whatever its response.
        val refer_url = preferences.getString("refer_url", null)
        // An empty stored referrer counts as missing, so the service is queried again on the next
        // construction.
        if(!refer_url.isNullOrEmpty()) {
            launchUpload()
        } else {
            client = InstallReferrerClient.newBuilder(context).build()
            client.startConnection(this)
        }
    }

    /**
     * Builds a device-derived id that needs no permission: "35" followed by each build field's
     * length mod 10, e.g. a BRAND of "google" adds the digit 6.
     */
    private fun makePseudoDid(): String {
        val m_szDevIDShort = "35" + (Build.BOARD.length % 10) + (Build.BRAND.length % 10) +
                (Build.CPU_ABI.length % 10) + (Build.DEVICE.length % 10) +
                (Build.DISPLAY.length % 10) + (Build.HOST.length % 10) +
                (Build.ID.length % 10) + (Build.MANUFACTURER.length % 10) +
                (Build.MODEL.length % 10) + (Build.PRODUCT.length % 10) +
                (Build.TAGS.length % 10) + (Build.TYPE.length % 10) +
                (Build.USER.length % 10) //13 位

        val serial = Build.SERIAL
        // String.hashCode gives an Int, so each Long half of the UUID is a sign-extended 32-bit
        // value; the same build and serial always give the same id.
        val uuid = UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        return uuid
    }

    private fun launchUpload() {
        Log.i("HBA", "upload.")
        // A new MainScope is created for each call; the 5-second sleep and the upload both run on
        // the IO dispatcher, so the caller is not blocked.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                SystemClock.sleep(5000)
                uploadEvents()
            }
        }
    }

    /**
     * Receives the connection result from startConnection in init. On OK the referrer details are
     * stored and the connection is closed before the upload starts.
     */
    override fun onInstallReferrerSetupFinished(p0: Int) {
        if (p0 == InstallReferrerClient.InstallReferrerResponse.OK) {
            // If the client is not ready, this returns without storing anything or starting an
            // upload.
            if(!client.isReady) {
                return
            }
            val response = client.installReferrer
            val referrerUrl = response.installReferrer
            val version = response.installVersion
            val isInstantApp = response.googlePlayInstantParam
            val installBeginTimestampSeconds = response.installBeginTimestampSeconds
            val installBeginTimestampServerSeconds = response.installBeginTimestampServerSeconds
            val referrerClickTimestampSeconds = response.referrerClickTimestampSeconds
            val referrerClickTimestampServerSeconds = response.referrerClickTimestampServerSeconds

            // did is a fresh random UUID, separate from pseudo_did. The timestamps are stored in
            // seconds as the referrer API gives them.
            preferences.edit {
                putString("did", UUID.randomUUID().toString())
                putString("refer_url", referrerUrl)
                putString("refer_version", version)
                putBoolean("refer_instant", isInstantApp)

                putLong("refer_i_ts", installBeginTimestampSeconds)
                putLong("refer_i_s_ts", installBeginTimestampServerSeconds)

                putLong("refer_c_ts", referrerClickTimestampSeconds)
                putLong("refer_c_s_ts", referrerClickTimestampServerSeconds)
            }

            Log.i("HBA", "referrer: $referrerUrl, $version, $isInstantApp, $installBeginTimestampSeconds, $installBeginTimestampServerSeconds, $referrerClickTimestampSeconds, $referrerClickTimestampServerSeconds")
            client.endConnection()

            launchUpload()
        } else {
            // No referrer (e.g. not installed from the store): the queue is still uploaded.
            launchUpload()
        }
    }

    /**
     * No-op: no reconnect is attempted here.
     */
    override fun onInstallReferrerServiceDisconnected() {

    }

    fun setFireToken(token: String){
        fireToken = token
    }

    /**
     * Each call starts a new thread that records last_save_ts and inserts one EventInfo; with
     * repeated keys the last pair wins in toMap. The event is only stored here and goes out with
     * the next uploadEvents.
     */
    fun trackEvent(event: String, vararg params: Pair<String, Any?>) {
        thread {
            Log.i("HBA", "save data.")
            params.iterator().forEach {
                Log.i("HBA", "save item = $it")
            }

            val now = System.currentTimeMillis()
            preferences.edit {
                putLong("last_save_ts", now)
            }

            val eventInfo = EventInfo(name = event, params = params.toMap())
            val dao = AnalyticsDatabase.companion.getDatabase(context).getEventDao()
            dao.insert(eventInfo)
        }
    }

    /**
     * Map form of trackEvent; calls made back to back run on separate threads, so their insert
     * order is not fixed.
     */
    fun trackEventMap(event: String, params: Map<String, Any?>) {
        thread {
            Log.i("HBA", "save data.")
            params.forEach {
                Log.i("HBA", "save item = $it")
            }

            val now = System.currentTimeMillis()
            preferences.edit {
                putLong("last_save_ts", now)
            }

            val eventInfo = EventInfo(name = event, params = params.toMap())
            val dao = AnalyticsDatabase.companion.getDatabase(context).getEventDao()
            dao.insert(eventInfo)
        }
    }

    fun setDeviceId(deviceID: String) {
        deviceId = deviceID
        Log.d("HBA", "setDeviceId is = $deviceID")
    }

    /**
     * Blocking database and network work that must run off the main thread, as launchUpload does.
     * When nothing is queued it returns before pseudo_did or last_upload_ts are written.
     */
    fun uploadEvents() {
        val refer_url = preferences.getString("refer_url", null)


        val dao = AnalyticsDatabase.companion.getDatabase(context).getEventDao()
        val events = dao.getAll()
        if (events.isEmpty()) {
            return
        }

        // Computed once, then read back from preferences on later uploads.
        var pdid = preferences.getString("pseudo_did", null)
        if(pdid == null) {
            pdid = makePseudoDid()
            preferences.edit {
                putString("pseudo_did", pdid)
            }
        }

        val now = System.currentTimeMillis()
        preferences.edit {
            putLong("last_upload_ts", now)
        }

        // events not yet assigned to an upload request share a new request id
        val request_group_id = CryptoUtil.hash(deviceId + "_" + now)
        for(item in events) {
            if(item.requestId == null || item.requestId!!.isEmpty()) {
                item.requestId = request_group_id
            }
        }
        // The ids are saved before sending, so events from a failed request keep their group for
        // the next upload.
        dao.update(*events.toTypedArray())

        val dm = context.resources.displayMetrics
        // Parses the referrer as a query string: "utm_source=x&utm_medium=y" gives utm_source→x
        // and utm_medium→y. A part without '=' maps to "", "a=b=c" keeps only "b", and values are
        // not URL-decoded. With no referrer, props is null and both utm fields become "".
        val props = refer_url?.split("&")?.map {
            val arr = it.split("=")
            if(arr.size > 1) {
                Pair(arr.get(0), arr.get(1))
            } else {
                Pair(arr.get(0), "")
            }
        }?.toMap()

        // Each request id becomes one POST, so old unsent groups and the new group are sent
        // separately.
        val uploadEvents = events.groupBy { it.requestId }
        for ((requestId, eventList) in uploadEvents) {
            // metrics.ts is taken from the group's first event.
            var uploadParams = mapOf(
                "request_id" to requestId,
                "uuid" to deviceId,
                "pdid" to pdid,
                "fire_token" to fireToken,
                "metrics" to mapOf(
                    "os" to "Android",
                    "os_sdk_level" to Build.VERSION.SDK_INT,
                    "brand" to Build.BRAND,
                    "model" to Build.MODEL,
                    "resolution" to "${dm.widthPixels}x${dm.heightPixels}",
                    "version_code" to versionCode,
                    "version_name" to versionName,
                    "channel" to channel,
                    "utm_source" to (props?.get("utm_source") ?: ""),
                    "utm_medium" to (props?.get("utm_medium") ?: ""),
                    "ts" to eventList[0].ts,
                    "lang" to language
                ),
                "events" to eventList.map {
                    // Each event becomes a one-key map from its name to its params plus ts, e.g.
                    // {"click": {"id": 3, "ts": 1000}}; a param already named ts is overwritten.
                    mapOf(it.name to it.params.toMutableMap().apply { set("ts", it.ts) } )
                }
            )

            var connection: HttpURLConnection? = null
            try {
                val url = baseUrl

                // Posts to baseUrl/appKey with a form-style body of "data=" followed by the JSON
                // text, encoded by toByteArray as UTF-8.
                connection = URL(null, url + "/" + appKey).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.doInput = true
                connection.requestMethod = "POST"
                connection.connect()
                val os = connection.outputStream
                val body = JSONObject(uploadParams)
                Log.i("HBA", "upload data.\n$body")
                val data = "data=$body"
                os.write(data.toByteArray())

                // A status of 400 or above makes inputStream throw, which reaches the outer catch
                // and leaves the group queued.
                val code = connection.responseCode
                val `is` = connection.inputStream
                Log.i("HBA", "upload response $code. ${`is`.readBytes().decodeToString()}")
                // Only 200 deletes the group; other success codes, such as 204, keep the events
                // for the next upload.
                if(code == 200) {
                    try {
                        dao.delete(*eventList.toTypedArray())
                    }catch (ignored: Exception) {
                        continue
                    }
                }
            }catch (ignored: Exception) {
                // A failed group is skipped and the loop moves on to the next one; finally still
                // disconnects.
                continue
            }finally {
                try {
                    connection?.disconnect()
                }catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * No-op, as are onLowMemory and onTrimMemory.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }

    override fun onTrimMemory(level: Int) {
    }

    /**
     * recursive is false, so only fragments registered directly with the activity's fragment
     * manager are reported, not child fragments.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(activity is FragmentActivity) {
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                // Only fragments whose class carries PageAnnotation are recorded; name comes from
                // the annotation and class from simpleName.
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    f.javaClass.getAnnotation(PageAnnotation::class.java) ?: return
                    trackEvent("page", "name" to f.javaClass.getAnnotation(PageAnnotation::class.java)!!.name,
                        "status" to "resume", "type" to "fragment", "class" to f.javaClass.simpleName)
                }

                // Records a "start" page event for the same annotated fragments.
                override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                    f.javaClass.getAnnotation(PageAnnotation::class.java) ?: return
                    trackEvent("page", "name" to f.javaClass.getAnnotation(PageAnnotation::class.java)!!.name,
                        "status" to "start", "type" to "fragment", "class" to f.javaClass.simpleName)
                }
            }, false)
        }
    }

    /**
     * Annotated activities record "start" here and "stop" in onActivityStopped; resume and pause
     * are not recorded for activities.
     */
    override fun onActivityStarted(activity: Activity) {
        activity.javaClass.getAnnotation(PageAnnotation::class.java) ?: return
        trackEvent("page", "name" to activity.javaClass.getAnnotation(PageAnnotation::class.java)!!.name,
            "status" to "start", "type" to "activity", "class" to activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        activity.javaClass.getAnnotation(PageAnnotation::class.java) ?: return
        trackEvent("page", "name" to activity.javaClass.getAnnotation(PageAnnotation::class.java)!!.name,
            "status" to "stop", "type" to "activity", "class" to activity.javaClass.simpleName)

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}
