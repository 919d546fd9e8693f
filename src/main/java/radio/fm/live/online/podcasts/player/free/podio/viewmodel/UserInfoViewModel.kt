/*
 * Keeps the signed-in user and reconciles favourite stations, episodes and podcast feeds between
 * this device and a server record. The local side is built from collected playlists and subscribed
 * podcasts. mergeFavorites compares that snapshot with a pulled record, reports newly found items,
 * and uploads and caches the merged set. syncFavorites either pushes local data on a first sync or
 * pulls from the stored version. userLiveData is loaded from the user DAO off the main thread, and
 * syncDataText shows the sync status or last sync time kept in MMKV.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.UserSessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.DeviceId
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.LoginDataRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.LoginData
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.UserDatabase
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.SyncDeviceDataDs
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SyncFavorite

class UserInfoViewModel(application: Application) : BaseViewModel(application) {
    private val loginRepository = LoginDataRepository()
    /**
     * MMKV key for the last successful sync time string; read in init and written by saveSyncTime.
     */
    private val syncDataTextKey = "key_sync_data_text"
    private val userDatabase = UserDatabase.getInstance(RadioApp.getInstance())
    private val playlistLocalDataSource = PlaylistLocalDataSource(application)
    private val syncDeviceDataDs = SyncDeviceDataDs()
    private val podcastSubscriptionRepository = PodcastSubscriptionRepository.instance
    private val playlistWithTypeDetailRepository = PlaylistWithTypeDetailRepository(RadioApp.getInstance(), 2)
    /**
     * Null when getInstance returns null; every use goes through ?., so user reads and updates
     * then do nothing.
     */
    private val userDao = userDatabase?.userDao()
    private val mmkv = MMKV.defaultMMKV()
    /**
     * Stays null until loadLocalUser's background read finishes; login, syncFavorites and
     * mergeFavorites read it synchronously and see no user if called before that.
     */
    val userLiveData = MutableLiveData<UserBean?>()
    val syncDataText = MutableLiveData<String?>()

    init {

        // Set up before anything reads podcastData, which buildSyncFavoriteData uses for the feeds
        // map.
        podcastSubscriptionRepository.setup(application)
        loadLocalUser()
        // Runs while the user load is still in flight; with nothing saved under the key the fixed
        // default text is shown.
        syncDataText.value = mmkv.decodeString(syncDataTextKey, "同步中")
    }

    /**
     * Blocking reads, so both callers run it on Dispatchers.IO; contains() checks keep each
     * mediaId once, e.g. episode items [e1, e1, e2] give episods [e1, e2].
     */
    private fun buildSyncFavoriteData(): SyncFavoriteData {
        var syncFavoriteData = SyncFavoriteData()
        val collectPlaylist = playlistLocalDataSource.getCollectPlaylist(2, 4)
        val podcasts = podcastSubscriptionRepository.podcastData.value
        if (collectPlaylist.size > 0) {
            for (playlistWithMedia in collectPlaylist) {
                // Type 4 playlists feed episods and type 2 feed fms; any other type is skipped.
                if (playlistWithMedia.playlist.type == 4) {
                    for (media in playlistWithMedia.mediaItems) {
                        if (!syncFavoriteData.user_data.episods
                                .contains(media.mediaId)
                        ) syncFavoriteData.user_data.episods.add(media.mediaId)
                    }
                } else if (playlistWithMedia.playlist.type == 2) {
                    for (media in playlistWithMedia.mediaItems) {
                        if (!syncFavoriteData.user_data.fms
                                .contains(media.mediaId)
                        ) syncFavoriteData.user_data.fms.add(media.mediaId)
                    }
                }
            }
        }
        // podcastData is null before the repository has loaded, which leaves feeds empty.
        if (podcasts != null) {
            if (podcasts.size > 0) {
                for (podcast in podcasts) {
                    // Maps feed id to latest_pub_date_ms in whole seconds. A repeated id keeps the
                    // last podcast's value.
                    syncFavoriteData.user_data.feeds[podcast.id] = TimeUnit.MILLISECONDS.toSeconds(podcast.latest_pub_date_ms)
                }
            }
        }
        return syncFavoriteData
    }

    /**
     * 加载本地保存的用户数据
     */
    private fun loadLocalUser() {
        // LiveData.value may only be set on the main thread, hence the switch back after the IO
        // read.
        MainScope().launch(Dispatchers.IO) {
            val userBean = userDao?.user
            withContext(Dispatchers.Main) { userLiveData.value = userBean }
        }
    }

    fun login() {
        // Does nothing while no user is loaded.
        val userBean = userLiveData.value
        if (userBean != null) {
            loginRepository.login(
                userBean.thirdLoginId,
                userBean.loginType,
                DeviceId.getDeviceId()
            )
        }
    }

    fun mergeFavorites(list: MutableList<SyncFavoriteData>?) {
        // Only the first record is used; a null or empty list throws here before any work starts.
        val gSyncFavoriteData = list!![0]
        //以下为传入的同步数据
        val fms = gSyncFavoriteData.user_data.fms
        val feeds = gSyncFavoriteData.user_data.feeds
        val episods = gSyncFavoriteData.user_data.episods
        //需要结合本地的数据来删除重复的选项
        MainScope().launch(Dispatchers.IO) {
            //以下为本地数据
            val syncFavoriteData = buildSyncFavoriteData()
            val fms_local = syncFavoriteData.user_data.fms
            val feeds_local = syncFavoriteData.user_data.feeds
            val episods_local = syncFavoriteData.user_data.episods
            // These three collect remote items absent locally, e.g. remote fms [b, c] against
            // local [a, b] gives [c].
            var gFeedsResults: MutableMap<String, Long> = mutableMapOf()
            var fmResults: MutableList<String> = mutableListOf()
            var episodsResults: MutableList<String> = mutableListOf()
            // An empty local side takes the whole remote collection.
            if (feeds_local.isEmpty()) gFeedsResults.putAll(feeds) //如果本地为空，那么全部数据将它覆盖
            else gFeedsResults = feeds.filterKeys { !feeds_local.containsKey(it) }.toMutableMap()
            if (fms_local.isEmpty()) fmResults.addAll(fms) //如果本地为空，那么全部数据将它覆盖
            else fmResults = fms.filter { !fms_local.contains(it) }.toMutableList()
            if (episods_local.isEmpty()) episodsResults.addAll(episods) //如果本地为空，那么全部数据将它覆盖
            else episodsResults = episods.filter { !episods_local.contains(it) }.toMutableList()
            // True when the remote record holds at least one item this device lacks.
            if (gFeedsResults.isNotEmpty() || fmResults.isNotEmpty() || episodsResults.isNotEmpty()) { //需要合并
                // "AD" entries are dropped only from the added and reported items; the merged
                // upload built below still carries them.
                val fmResults2 = fmResults.filter { it != "AD" }
                var feeds2: MutableMap<String, Long> = mutableMapOf()
                for (podcastIndexId in gFeedsResults.entries) {
                    if (podcastIndexId.key != "AD") feeds2[podcastIndexId.key] = podcastIndexId.value
                }
                val episodsResults2 = episodsResults.filter { it != "AD" }
                syncFavoriteData.user_data.fms.addAll(fmResults2)
                syncFavoriteData.user_data.feeds.putAll(feeds2)
                syncFavoriteData.user_data.episods.addAll(episodsResults2)
                //已登录时上报新增的收藏
                if (userLiveData.value != null) {
                    val syncFavoriteData2 = SyncFavoriteData()
                    syncFavoriteData2.user_data.feeds.putAll(feeds2)
                    syncFavoriteData2.user_data.fms.addAll(fmResults2)
                    syncFavoriteData2.user_data.episods.addAll(episodsResults2)
                    SyncFavorite.instance.request(syncFavoriteData2)
                }
                //合并传入数据和本地数据后上传
                feeds2 = (feeds + feeds_local).toMap().toMutableMap()
                // distinct keeps first occurrences, so remote order comes first, followed by
                // local-only ids.
                fmResults =
                    (fms + fms_local).distinct().toMutableList()
                episodsResults =
                    (episods + episods_local).distinct().toMutableList()
                val syncFavoriteData3 = SyncFavoriteData()
                syncFavoriteData3.user_data.fms.addAll(fmResults)
                syncFavoriteData3.user_data.feeds.putAll(feeds2)
                syncFavoriteData3.user_data.episods.addAll(episodsResults)
                // Version stamp is the current time in whole seconds.
                syncFavoriteData3.sync_version = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                val loginDataCache = userLiveData.value
                // user_id stays null when no user is loaded.
                syncFavoriteData3.user_id = loginDataCache?.userId?.toLong()
                //缓存同步数据到本地
                UserSessionManager.instance.saveSyncData(syncFavoriteData3)
                loginRepository.pushSyncData(syncFavoriteData3)
            } else {
                // Nothing is missing locally, so a size gap means the local side has extras, e.g.
                // remote fms [a] and local [a, b] uploads [a, b].
                if (fms.size != fms_local.size || feeds.size != feeds_local.size || episods.size != episods_local.size) {
                    //如果传入数据和本地数据的数量不一致，合并后同步到服务器
                    val feeds2 =
                        (feeds + feeds_local).toMap().toMutableMap()
                    val fmResults =
                        (fms + fms_local).distinct().toMutableList()
                    val episodsResults =
                        (episods + episods_local).distinct().toMutableList()
                    val syncFavoriteData2 = SyncFavoriteData()
                    syncFavoriteData2.user_data.fms.addAll(fmResults)
                    syncFavoriteData2.user_data.feeds.putAll(feeds2)
                    syncFavoriteData2.user_data.episods.addAll(episodsResults)
                    syncFavoriteData2.sync_version = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    val loginDataCache = userLiveData.value
                    syncFavoriteData2.user_id = loginDataCache?.userId?.toLong()
                    //缓存同步数据到本地
                    UserSessionManager.instance.saveSyncData(syncFavoriteData2)
                    loginRepository.pushSyncData(syncFavoriteData2)
                } else {
                    //同步完成，一切正常，记录同步时间
                    withContext(Dispatchers.Main) {
                        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                        val format = simpleDateFormat.format(Date())
                        saveSyncTime(format)
                    }
                    //缓存同步数据到本地
                    UserSessionManager.instance.saveSyncData(gSyncFavoriteData)
                }
            }

        }


    }

    /**
     * 同步用户的收藏内容
     */
    fun syncFavorites() {
        // Set before the user check, so with no user loaded the text stays at the in-progress
        // string.
        syncDataText.value = RadioApp.getInstance().getString(R.string.sync_data_ing)
        val loginDataCache = userLiveData.value
        if (loginDataCache != null) {
            // A syncVersion of 0 means nothing has been synced yet: local data is pushed.
            // Otherwise data is pulled from that version.
            if (loginDataCache.syncVersion == 0L) {
                MainScope().launch(Dispatchers.IO) {
                    val syncFavoriteData = buildSyncFavoriteData()
                    // Episodes are not checked, so a device with only favourite episodes is marked
                    // synced without pushing them.
                    if (syncFavoriteData.user_data.fms.size <= 0
                            && syncFavoriteData.user_data.feeds.size <= 0
                    ) {
                        //如果没有任何收藏的电台或者首播也可以认为同步完毕
                        withContext(Dispatchers.Main) {
                            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                            val format = simpleDateFormat.format(Date())
                            saveSyncTime(format)
                        }

                    } else {
                        // Version argument is the current time in seconds.
                        loginRepository.pushFavoriteData(loginDataCache.userId, syncFavoriteData.user_data, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
                    }
                }
            } else {//此接口是同步用户的电台及收藏的首播到本地
                MainScope().launch(Dispatchers.IO) {
                    val userId = loginDataCache.userId
                    // Re-reads the current user value on the IO thread rather than using
                    // loginDataCache.
                    loginRepository.pullFavoriteData(userId, userLiveData.value?.syncVersion!!)
                }
            }
        }
    }

    /**
     * setUp is called before request on every call.
     */
    fun requestSync() {
        syncDeviceDataDs.setUp()
        syncDeviceDataDs.request(false)
    }

    fun saveSyncTime(date: String) {
        // Launching on Main lets callers on any thread update the LiveData.
        MainScope().launch(Dispatchers.Main) {
            mmkv.encode(syncDataTextKey, date)
            syncDataText.value = date

        }
    }

    /**
     * A null syncVersion still re-emits and rewrites the user unchanged; with no user loaded, null
     * is emitted and the database is left alone.
     */
    fun updateSyncVersion(syncVersion: Long?) {
        val userBean = userLiveData.value
        if (syncVersion != null && userBean != null) {
            userBean.syncVersion = syncVersion
        }
        //取出数据更新ui
        userLiveData.value = userBean
        //更新到数据库
        MainScope().launch(Dispatchers.IO) {
            if (userBean != null) {
                userDao?.update(userBean)
            }
        }
    }

    fun clearData() {
        // Clears both repositories in this order; the user record and MMKV sync text are not
        // touched.
        playlistWithTypeDetailRepository!!.removeAll()
        podcastSubscriptionRepository!!.removeAll()
    }

    /**
     * 获取登录的结果
     */
    val loginDataLiveData: LiveData<List<LoginData>>?
        get() = loginRepository.loginDataDs?.itemData as LiveData<List<LoginData>>?

    /**
     * 获取拉取收藏服务器数据的结果
     */
    val pullFavoriteLiveData: LiveData<MutableList<SyncFavoriteData>>?
        get() = loginRepository.pullFavoriteDataDs?.itemData as LiveData<MutableList<SyncFavoriteData>>?

    /**
     * 获取上传本地收藏数据至服务器的结果
     */
    val pushFavoriteLiveData: LiveData<MutableList<SyncFavoriteData>>?
        get() = loginRepository.pushFavoriteDataDs?.itemData as LiveData<MutableList<SyncFavoriteData>>?
}
