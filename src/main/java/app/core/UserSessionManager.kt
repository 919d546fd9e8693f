/*
 * Keeps the signed-in user's state in two stores: MMKV holds the login flag, the user id and a
 * JSON copy of the favorite and subscription lists, and a UserDao holds the full UserBean row. The
 * three favorite methods each read the JSON through getSyncData, change one list while holding
 * syncDataMutex, write it back through saveSyncData, and send the lists to the server with the
 * user's id and a time in seconds. Sync versions coming back through the repository's observed
 * LiveData, or passed to saveSyncData, are copied into the stored UserBean's syncVersion. One
 * shared manager is reached through the lazily built instance.
 */
package app.core

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.LoginDataRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.UserDao
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.UserDatabase
import app.util.DebugLog
import java.util.concurrent.TimeUnit

class UserSessionManager {
    val userLiveData = androidx.lifecycle.MutableLiveData<UserBean>()

    private var userDatabase: UserDatabase? = null
    private var userDao: UserDao? = null
    private val mmkv: MMKV = MMKV.defaultMMKV()

    var userName: String? = null
    var profilePicture: String? = null
    private val loginRepository = LoginDataRepository()
    private val syncDataMutex = Mutex()

    companion object {
        private const val KEY_IS_LOGIN = "is_login"
        private const val KEY_DATA_SYNC = "data_sync"
        val loginKey: String
            get() = KEY_IS_LOGIN

        // Built on first access only. SYNCHRONIZED means concurrent first calls still create a
        // single manager, so the init block and its observer run once.
        val instance: UserSessionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserSessionManager()
        }
    }

    /**
     * Unlike saveUser, this runs the DAO update on the caller's thread. saveSyncData calls it from
     * an IO coroutine.
     */
    fun updateUser(userBean: UserBean) {
        mmkv.encode("key_user_id", userBean.userId)
        userDao?.update(userBean)
    }

    /**
     * The observer added here stays registered for as long as the repository's LiveData lives.
     */
    init {
        RadioApp.getApp().let { app ->
            userDatabase = UserDatabase.getInstance(app)
            userDao = userDatabase?.userDao()

            (loginRepository.pushFavoriteDataDs?.itemData as androidx.lifecycle.LiveData<List<SyncFavoriteData>?>?)?.observeForever { syncFavoriteData ->
                //更新本地的sync_version
                MainScope().launch(Dispatchers.IO) {
                    val loginBean: UserBean? = userDao?.getUser()
                    loginBean?.let {
                        // Only the first element's sync_version is used. An empty or null list, or
                        // a null version, leaves the stored user unchanged. For example, a first
                        // entry with version 7 sets syncVersion to 7 and updates the row.
                        if (!syncFavoriteData.isNullOrEmpty()) {
                            syncFavoriteData[0].sync_version?.let { version ->
                                it.syncVersion = version
                                userDao?.update(it)
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun loadUser(): UserBean? {
        return userDao?.getUser()
    }

    /**
     * The id is written at once, so userId works immediately. The row insert happens later on IO,
     * and the login flag is set only after that insert returns.
     */
    fun saveUser(userBean: UserBean) {
        mmkv.encode("key_user_id", userBean.userId) // read by userId, e.g. for the device sync
        MainScope().launch(Dispatchers.IO) {
            userDao?.insert(userBean)
            withContext(Dispatchers.Main) {
                mmkv.encode(KEY_IS_LOGIN, true)
            }
        }
    }

    /**
     * Returns the empty default when no user id was ever saved.
     */
    val userId: String
        get() = mmkv.decodeString("key_user_id", "")

    /**
     * 获取同步数据
     */
    fun getSyncData(): SyncFavoriteData {
        // 从 MMKV 获取同步订阅数据
        val data = mmkv.decodeString(KEY_DATA_SYNC)
        DebugLog.logger.debug("UserHelper", "getCollectSubData data = $data")

        // A missing or empty entry yields a fresh SyncFavoriteData rather than null, so callers
        // can change its lists directly.
        return if (data.isNullOrEmpty()) {
            // 如果数据为空，初始化默认数据
            SyncFavoriteData()
        } else {
            // 如果数据不为空，从 JSON 字符串解析
            val userSubData = Gson().fromJson(data, SyncFavoriteData::class.java)
            userSubData
        }
    }

    /**
     * 保存 Sync 数据到本地
     */
    fun saveSyncData(data: SyncFavoriteData) {
        DebugLog.logger.debug("UserHelper", "updateCollectSubData feeds = ${data.user_data.feeds}")
        DebugLog.logger.debug("UserHelper", "updateCollectSubData fms = ${data.user_data.fms}")
        DebugLog.logger.debug(
            "UserHelper",
            "updateCollectSubData episods = ${data.user_data.episods}"
        )

        // 将数据转换为 JSON 字符串并保存到 MMKV
        mmkv.encode(KEY_DATA_SYNC, Gson().toJson(data))
        // This runs after the JSON has been written, so getSyncData already sees the new lists
        // before syncVersion reaches the database. A null sync_version leaves the stored version
        // as it is.
        MainScope().launch(Dispatchers.IO) {
            val loginData = loadUser()
            loginData?.let {
                if (data.sync_version != null) {
                    it.syncVersion = data.sync_version!!
                    updateUser(it)
                }
            }
        }
    }

    /**
     * 收藏Episode
     */
    fun setEpisodeFavorite(mediaItem: MediaItem, isFav: Boolean) {
        // The mutex serializes the read-modify-write of the JSON across all three favorite
        // methods, so two quick toggles cannot both read the same old copy and lose a change.
        // return@launch leaves from inside withLock, which releases the lock.
        MainScope().launch(Dispatchers.IO) { syncDataMutex.withLock {
            val subData = getSyncData()
            val episods = subData.user_data.episods
            if (isFav) {
                // Adding an id that is already present, or removing one that is absent, ends
                // without saving or pushing anything.
                if (!episods.contains(mediaItem.mediaId)) {
                    episods.add(mediaItem.mediaId)
                } else {
                    return@launch
                }
            } else {
                if (episods.contains(mediaItem.mediaId)) {
                    episods.remove(mediaItem.mediaId)
                } else {
                    return@launch
                }
            }

            // 更新本地
            saveSyncData(subData)

            // 上传服务器
            userDao?.getUser()?.let {
                // Sends the whole user_data, not only the changed id, stamped with the current
                // time in seconds. For example, 1,234,567 ms becomes 1,234.
                loginRepository.pushFavoriteData(
                    it.userId,
                    subData.user_data,
                    //时间戳 , 当前时间戳转换为 秒
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                )
            }
        } }
    }

    /**
     * 收藏FM
     */
    fun setFmFavorite(mediaItem: MediaItem, isFav: Boolean) {
        // Follows the same flow as setEpisodeFavorite, applied to the fms list. The local name
        // episods refers to that list here.
        MainScope().launch(Dispatchers.IO) { syncDataMutex.withLock {
            val subData = getSyncData()
            val episods = subData.user_data.fms
            if (isFav) {
                if (!episods.contains(mediaItem.mediaId)) {
                    episods.add(mediaItem.mediaId)
                } else {
                    return@launch
                }
            } else {
                if (episods.contains(mediaItem.mediaId)) {
                    episods.remove(mediaItem.mediaId)
                } else {
                    return@launch
                }
            }

            // 更新本地
            saveSyncData(subData)

            // 上传服务器
            userDao?.getUser()?.let {
                loginRepository.pushFavoriteData(
                    it.userId,
                    subData.user_data,
                    //时间戳 , 当前时间戳转换为 秒
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                )
            }
        } }
    }

    /**
     * 订阅播客
     */
    fun setPodcastSubscribed(podcast: Podcast, isSub: Boolean) {
        // feeds maps a podcast id to its latest publish time in seconds. For example, a
        // latest_pub_date_ms of 90,500 stores 90. Subscribing again keeps the stored time and
        // returns early.
        MainScope().launch(Dispatchers.IO) { syncDataMutex.withLock {
            val subData = getSyncData()
            if (isSub) {
                if (!subData.user_data.feeds.containsKey(podcast.id)) {
                    val feeds = subData.user_data.feeds
                    feeds[podcast.id] = TimeUnit.MILLISECONDS.toSeconds(podcast.latest_pub_date_ms)
                } else {
                    return@launch
                }
            } else {
                if (subData.user_data.feeds.containsKey(podcast.id)) {
                    subData.user_data.feeds.remove(podcast.id)
                } else {
                    return@launch
                }
            }

            // 更新本地
            saveSyncData(subData)

            // 上传服务器
            userDao?.getUser()?.let {
                loginRepository.pushFavoriteData(
                    it.userId,
                    subData.user_data,
                    //时间戳 , 当前时间戳转换为 秒
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                )
            }
        } }
    }


    // 方法：获取用户信息，如果用户已登录，则从数据库加载
    fun syncUserInfo() {
        // Does nothing when the login flag is false, so userName and profilePicture keep their
        // previous values.
        if (isLoggedIn()) {
            MainScope().launch(Dispatchers.IO) {
                val loginBean: UserBean? = userDao?.getUser() // 从数据库加载用户信息
                // The fields are assigned on Main. With no stored row, both become null.
                withContext(Dispatchers.Main) {
                    // 更新 userName 和 profilePicture
                    userName = loginBean?.userName ?: null
                    profilePicture = loginBean?.profilePicture ?: null
                }
            }
        }
    }

    // 检查用户是否已登录
    fun isLoggedIn(): Boolean {
        // decodeBool yields false when the key was never written.
        return mmkv.decodeBool(KEY_IS_LOGIN)
    }

    /**
     * Resets the flag only. The stored user id, the database row and the sync JSON stay in place.
     */
    fun clearLoginFlag() {
        mmkv.encode(KEY_IS_LOGIN, false)
    }

}
