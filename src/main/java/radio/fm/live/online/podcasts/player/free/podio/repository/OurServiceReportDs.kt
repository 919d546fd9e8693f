/*
 * Sends a one-shot feedback report and reduces the reply to a success flag. setUp or
 * setUpWithMedia fills the inherited postData map with a type and a JSON-encoded inform_data.
 * preFilter then reads the reply's JSON status and posts status == 0 to isSucess on the main
 * thread. parser yields no items, since a report lists nothing.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository

import androidx.lifecycle.MutableLiveData
import app.core.launchInMain
import kotlinx.coroutines.MainScope
import org.json.JSONException
import org.json.JSONObject
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.BaseOurServiceDataSource
import download.HttpClient

class OurServiceReportDs : BaseOurServiceDataSource<String>() {

    val isSucess = MutableLiveData<Boolean>()

    init {
        // Reports never page, so more-data is switched off from the start.
        setHaveMore(false)
    }

    override fun preload() {
        // do nothing
    }

    override fun getRequestPath(): String {
        return "/v1.1/feedback/inform/rpp"
    }

    override fun parser(response: String): MutableList<String> {
        return mutableListOf()
    }

    override fun httpRequest(url: String, heads: MutableMap<String, String>, callback: HttpClient.Callback): Int {
        return httpClient.request(url, null, heads, callback)
    }

    @Throws(JSONException::class)
    override fun preFilter(response: String?): String {

        response?.apply {
            if (isNotEmpty()) {
                val obj = JSONObject(this)
                val status = obj.optInt("status", -1)
                // A missing or non-integer status maps to -1 and so counts as failure; the
                // LiveData value is set on the main thread.
                MainScope().launchInMain { isSucess.value = status == 0 }
                return super.preFilter(response)
            }
        }

        // Null or empty replies skip the status update, so isSucess keeps its earlier value.
        return ""

    }

    fun setUp(type: String, content: String) {
        postData["inform_type"] = type
        val informData = JSONObject()
        informData.put("content", content)
        postData["inform_data"] = informData.toString()
    }

    fun setUpWithMedia(type: String, meidaid: String, content: String) {
        postData["inform_type"] = type
        val informData = JSONObject()
        informData.put("mediaId", meidaid)
        informData.put("content", content)
        postData["inform_data"] = informData.toString()
    }
}
