/*
 * Shows the signed-in user's profile, runs a favorites sync with a spinning icon, signs the user
 * out through Google Identity, and opens the subscription screen from the pro panels. initViews
 * wires the listeners and builds the animator, and initData observes the UserInfoViewModel
 * streams. If the user has no id yet, fetchLoginData logs in, stores the returned id and sync
 * version, and then starts a sync. The `syncing` flag and `rotateAnimator` are shared between
 * startSync and every result observer. Each observer clears the flag and cancels the spin, so the
 * next tap can start a new sync.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.dorvirix.billing.ProfessionalSubActivity
import app.dialog.LoadingDialog
import app.dialog.OptionDialogFragment
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pro.ProStatus
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import app.event.LoginEvent
import app.core.UserSessionManager
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SyncFavorite
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.UserInfoViewModel
import app.util.DebugLog
import app.util.ImageLoader2
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 用户信息页面
 */
class UserInfoActivity : StatBaseActivity() {

    /**
     * Assigned in initViews. Before that the `?.` calls on it do nothing.
     */
    private var userRepository: UserSessionManager? = null
    /**
     * Guards startSync against overlapping runs. It turns true only when the animator really
     * starts, and is cleared on animation end or by any sync result.
     */
    private var syncing = false
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Each view is looked up on first use, so it must not be touched before the layout is set. The
     * `!!` throws if the id is absent from the layout.
     */
    private val loginOutButton: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.btn_loginout)!! }
    private val userIcon: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.user_icon)!! }
    private val userNameView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.user_name)!! }
    private val syncIcon: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.sync_icon)!! }
    private val subProLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.sub_pro)!! }
    private val subAlreadyLayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.sub_already)!! }
    private val syncTimeView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.sync_time)!! }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolbar()
        userRepository = UserSessionManager.instance
        val gso = GetSignInIntentRequest.builder()
            .setServerClientId(getString(R.string.server_client_id))
            .build()
        // Built before the listeners are attached so that a sync tap finds a non-null animator to
        // spin.
        initRotateAnimation()

        // Pro users get the subscribed panel instead of the subscribe panel. Other users keep the
        // layout's default visibility.
        if (ProStatus.isPro()) {
            subProLayout.visibility = View.GONE
            subAlreadyLayout.visibility = View.VISIBLE
        }

        loginOutButton.setOnClickListener { onLoginOutClick(gso, it) }
        syncIcon.setOnClickListener { onSyncClick(it) }
        // The subscribed panel opens the subscription screen with an empty source, while the
        // subscribe panel passes "pro_from_user_sub".
        subAlreadyLayout.setOnClickListener { onProClick(it) }
        subProLayout.setOnClickListener { onSubAlreadyClick(it) }

        findViewById<AppCompatButton>(R.id.setting_upgrade_pro)!!.setOnClickListener {
            onUpgradeClick(it)
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = ""
            setSupportActionBar(this)
            setNavigationOnClickListener { onBackClick(it) }
        }
    }

    private fun onBackClick(view: View) {
        finishAfterTransition()
    }

    private fun onLoginOutClick(gso: GetSignInIntentRequest, view: View) {
        signOutGoogle(gso)
    }

    private fun onSyncClick(view: View) {
        startSync()
    }

    private fun onProClick(view: View) {
        ProfessionalSubActivity.start2(this, "")
    }

    private fun onSubAlreadyClick(view: View) {
        val source = "pro_from_user_sub"
        ProfessionalSubActivity.start2(this, source)
    }

    private fun onUpgradeClick(view: View) {
        val source = "pro_from_user_upgrad"
        ProfessionalSubActivity.start2(this, source)
    }

    private fun initRotateAnimation() {
        // Spins 720 degrees in 2000 ms, which is two turns per cycle or 360 degrees per second. It
        // restarts from 0 until it is cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(syncIcon, View.ROTATION, 0f, 720f).apply {
            interpolator = LinearInterpolator()
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART }
    }

    /**
     * Triggers login and observes its result. A non-empty list copies the first entry's userId and
     * syncVersion into the cached user, and an empty or null list shows the sync failure text.
     */
    private fun fetchLoginData() {
        (viewModel as UserInfoViewModel?)?.login()
        val loginDataDataLiveData = (viewModel as UserInfoViewModel?)?.loginDataLiveData
        loginDataDataLiveData?.observe(this) { loginData ->
            if (loginData != null && loginData.isNotEmpty()) {
                val cachedUser = (viewModel as UserInfoViewModel).userLiveData.value
                if (cachedUser != null) {
                    cachedUser.setUserId(loginData[0].userId)
                }
                if (cachedUser != null) {
                    cachedUser.setSyncVersion(loginData[0].syncVersion)
                }
                // The save and requestSync run one after the other on IO, so the sync request
                // follows the stored user.
                MainScope().launch(Dispatchers.IO) {
                    userRepository?.saveUser(cachedUser!!)
                    (viewModel as UserInfoViewModel?)?.requestSync()
                }
                (viewModel as UserInfoViewModel).userLiveData.value = cachedUser
                startSync()
            } else {
                showSyncFailure()
            }
        }
    }

    private fun startSync() {
        if (syncing) {
            return
        }
        // Clears listeners from earlier calls so that doOnStart and doOnEnd do not pile up on the
        // same animator.
        rotateAnimator?.removeAllListeners()
        rotateAnimator?.doOnStart { onSyncAnimationStart() }
        rotateAnimator?.doOnEnd { onSyncAnimationEnd() }
        // With infinite repeat, the end callback fires only when the animator is cancelled, which
        // the result observers do.
        rotateAnimator?.start()
        (viewModel as UserInfoViewModel).syncFavorites()
    }

    private fun onSyncAnimationStart() {
        syncing = true
    }

    private fun onSyncAnimationEnd() {
        syncing = false
    }

    /**
     * The failure string also serves as the marker that the syncDataText observer compares against
     * to choose the fail color.
     */
    private fun showSyncFailure() {
        (viewModel as UserInfoViewModel).saveSyncTime(getString(R.string.sync_faile))
    }

    /**
     * Asks through the option dialog whether to keep data, then signs out behind a loading dialog.
     * On success it clears the login flag, broadcasts a logout LoginEvent, wipes local data only
     * when the answer was no, and closes the screen. On failure it shows a toast and stays.
     */
    private fun signOutGoogle(gso: GetSignInIntentRequest) {
        val optionDialogFragment = OptionDialogFragment()
        optionDialogFragment.show(supportFragmentManager, "loginOutFragment")
        optionDialogFragment.setListener { isBackupData ->
            val loadingDialog = LoadingDialog(this)
            loadingDialog.show()
            Identity.getSignInClient(this).signOut().addOnCompleteListener { task ->
                loadingDialog.dismiss()
                if (task.isSuccessful) {
                    userRepository?.clearLoginFlag()
                    val loginEvent = LoginEvent().apply { setLogout(true) }
                    EventBus.getDefault().post(loginEvent)
                    // The cast throws if the dialog passes a value that is not a Boolean.
                    if (!(isBackupData as Boolean)) {
                        (viewModel as UserInfoViewModel).clearData()
                    }
                    finish()
                } else {
                    Toast.makeText(this, getString(R.string.exit_fail), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun initData() {
        (viewModel as UserInfoViewModel?)?.userLiveData?.observe(this) { bean ->
            if (bean != null) {
                // Empty names or pictures leave the current view contents in place rather than
                // blanking them.
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    userNameView.text = bean.getUserName()
                }
                if (!TextUtils.isEmpty(bean.getProfilePicture())) {
                    ImageLoader2.loadImage(userIcon, bean.getProfilePicture())
                }
                // A user without an id has not completed login yet, so the login data is fetched
                // first.
                if (TextUtils.isEmpty(bean.getUserId())) {
                    fetchLoginData()
                }
            }
        }
        (viewModel as UserInfoViewModel?)?.syncDataText?.observe(this) { message ->
            syncing = false
            rotateAnimator?.cancel()
            syncIcon.clearAnimation()
            if (message != null) {
                // An exact match with the failure text is drawn in the fail color. Anything else,
                // such as a formatted time, is drawn in the sync color.
                if (message == getString(R.string.sync_faile)) {
                    syncTimeView.text = message
                    syncTimeView.setTextColor(ContextCompat.getColor(this, R.color.colorTextFail))
                } else {
                    syncTimeView.text = message
                    syncTimeView.setTextColor(ContextCompat.getColor(this, R.color.colorTextSync))
                }
            }
        }
        (viewModel as UserInfoViewModel).pushFavoriteLiveData?.observe(this) { syncData ->
            if (syncData != null && syncData.isNotEmpty()) {
                // A non-empty push result stamps the current time as yyyy/MM/dd HH:mm. It updates
                // the stored version only when the first record's version differs from the cached
                // user's. If there is no cached user, the comparison is against null, so a
                // non-null version is always written.
                DebugLog.logger.debug("syncfav", "getPushSyncData back = " + syncData.size)
                // 更新时间
                val syncTime = SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date())
                (viewModel as UserInfoViewModel).saveSyncTime(syncTime)
                val syncVersion = syncData[0].sync_version
                val bean = (viewModel as UserInfoViewModel).userLiveData.value
                if (syncVersion != bean?.getSyncVersion()) {
                    (viewModel as UserInfoViewModel).updateSyncVersion(syncData[0].sync_version)
                }
            } else {
                showSyncFailure()
            }
            syncing = false
            rotateAnimator?.cancel()
            syncIcon.clearAnimation()
        }
        (viewModel as UserInfoViewModel).pullFavoriteLiveData?.observe(this) { syncData ->
            if (syncData != null && syncData.isNotEmpty()) {
                DebugLog.logger.debug("syncfav", "getPullSyncData back = " + syncData.size)
                (viewModel as UserInfoViewModel).mergeFavorites(syncData)
            } else {
                showSyncFailure()
            }
            syncing = false
            rotateAnimator?.cancel()
            syncIcon.clearAnimation()
        }
        // Messages from the shared SyncFavorite state go through saveSyncTime, so they also stop
        // the spinner.
        SyncFavorite.instance.syncState.observe(this) { syncMessage ->
            (viewModel as UserInfoViewModel).saveSyncTime(syncMessage!!)
        }
    }
}
