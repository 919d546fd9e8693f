/*
 * Runs a Google Identity sign-in from a screen and stores the result as the current user. Tapping
 * the avatar asks the sign-in client for a pending intent and launches it with request code 901.
 * onActivityResult then turns the returned credential into a UserBean and saves it on an IO
 * coroutine. Back on the main thread it opens the user info screen, finishes this one, shows a
 * toast and posts a LoginEvent on the default EventBus. The coroutine scope belongs to the
 * activity and is cancelled in onDestroy. The screen also shows an agreement line whose policy
 * part is a link.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.databinding.GoogleLoginBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.UserSessionManager
import app.util.IntentHelper.showToastText as showToast
import org.greenrobot.eventbus.EventBus
import app.event.LoginEvent
import app.init.AnalyticsManager
import app.util.DebugLog
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean

class LoginActivity:AppCompatActivity() {
    private lateinit var binding:GoogleLoginBinding
    /**
     * Runs on the main dispatcher, and onDestroy cancels it, so coroutines launched here end with
     * the activity.
     */
    private val scope = MainScope()

    /**
     * The spans start at the end of the agreement text and run to the end of the combined text.
     * For example, with a 20-character agreement and a 14-character policy string, the link, bold
     * and blue spans all cover 20 to 34.
     */
    private fun setupAgreementText() {
        binding.agreement.apply {
            val agreementString=getString(R.string.login_agreement)
            val privacyString=getString(R.string.privacy_policy)
            val fullString=agreementString + privacyString
            val ss= SpannableString(agreementString + privacyString)
            // The link covers the whole policy text, which follows the agreement text
            val start=agreementString.length
            ss.setSpan(PrivacyPolicySpan(this@LoginActivity),
                start,fullString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                start,fullString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(Color.BLUE),
                start,fullString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text=ss
            // Without a link movement method the TextView does not deliver clicks to the
            // ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The translucent flag is cleared and system bar background drawing is enabled so that
     * statusBarColor takes effect. The layout flags are ORed into the current visibility so that
     * flags already set are kept.
     */
    private fun Window.setTransparentStatusBar() {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val systemUiVisibility = decorView.systemUiVisibility
        decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        statusBarColor = Color.TRANSPARENT
    }

    /**
     * Opens WebActivity with the policy string as its title and a fixed policy URL. It keeps the
     * context it was given to start that activity.
     */
    class PrivacyPolicySpan (private var context: Context):ClickableSpan(){
        override fun onClick(widget: View) {
            WebActivity.launch(context,context.getString(R.string.privacy_policy),"https://privacy.example/radio/privacy/gp_index.html?lang=en")
        }

        override fun updateDrawState(ds: TextPaint) {
            // The underline is turned off, so bold and blue are the only marks of the link.
            ds.isUnderlineText=false
        }


    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        window.setTransparentStatusBar()
        binding = GoogleLoginBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Built once in onCreate and reused for every avatar tap; the server client id comes from
        // resources.
        val signInRequest = GetSignInIntentRequest.builder()
            .setServerClientId(getString(R.string.server_client_id))
            .build()
        binding.avatarImage.setOnClickListener {
            // Each tap asks for a new sign-in intent, so repeated taps can start the flow again.
            Identity.getSignInClient(this)
                .getSignInIntent(signInRequest)
                .addOnSuccessListener {intentSenderRequest: PendingIntent? ->
                    // Use intentSenderRequest to start the sign-in dialog.
                    if (intentSenderRequest != null) {
                        try {
                            // The chosen account comes back through onActivityResult under the
                            // same request code 901.
                            startIntentSenderForResult(intentSenderRequest.intentSender,901,null,0,0,0)
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                    // This reports success once the intent request succeeds, before the user has
                    // picked an account.
                    AnalyticsManager.sendResultEvent("action_login",true)
                }
                .addOnFailureListener {
                    // This is reached when no sign-in intent could be obtained, and the user sees
                    // a short toast.
                    AnalyticsManager.sendResultEvent("action_login",false)
                    showToast(this,"login fail")
                }
        }
        binding.cancelButton.setOnClickListener {
            finish()
        }
        setupAgreementText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //id 为 901 的时候 去处理
            901 -> {
                 // With no result data, such as when the dialog is dismissed, nothing is saved and
                 // the screen stays open.
                 data ?:return
                //调用他们的api 返回一些个人信息
                val credential = try {
                    Identity.getSignInClient(this).getSignInCredentialFromIntent(data)
                }catch (e:Exception){
                    // An unreadable credential is reported to the user, and the screen stays open.
                    e.printStackTrace()
                    showToast(this,"login fail")
                    return
                }
                val user=UserBean()
                user.apply {
                    // A missing token, picture URI or name is stored as an empty string.
                    googleIdToken = credential.googleIdToken ?: ""
                    // The credential id is stored as the third-party login id and is logged below,
                    // unlike the token.
                    thirdLoginId = credential.id
                    profilePicture = credential.profilePictureUri?.toString() ?: ""
                    userName = credential.displayName ?: ""
                    loginType = 1
                    DebugLog.logger.also {
                        it.debug("login","idToken = <hidden>")
                        it.debug("login","thirdLoginId = $thirdLoginId")
                        it.debug("login","profilePicture = $profilePicture")
                        it.debug("login","name = ${credential.displayName}")
                        it.debug("login","familyName = ${credential.familyName}")
                        it.debug("login","givenName = ${credential.givenName}")
                    }
                }
                // saveUser runs off the main thread. The scope is cancelled when this activity
                // is destroyed.
                scope.launch(Dispatchers.IO){
                    UserSessionManager.instance.saveUser(user)
                    // UI work has to switch back to the main thread. The user info screen is
                    // started before this activity finishes.
                    withContext(Dispatchers.Main){
                        val context=this@LoginActivity
                        val intent=Intent(this@LoginActivity,UserInfoActivity::class.java)
                        startActivity(intent)
                        finish()
                        Toast.makeText(context,context.getString(R.string.login_sucess),Toast.LENGTH_SHORT).show()
                        val loginEvent=LoginEvent()
                        loginEvent.userName=user.userName
                        loginEvent.profilePicture=user.profilePicture
                        // Subscribers get the name and picture from the saved bean, so a missing
                        // value arrives as an empty string, not null.
                        EventBus.getDefault().post(loginEvent)
                    }

                }
            }
        }
    }

    override fun onDestroy() {
        // The scope is cancelled before the activity is torn down, so a pending save does not go
        // on to open screens or post events afterwards.
        scope.cancel()
        super.onDestroy()
    }


}
