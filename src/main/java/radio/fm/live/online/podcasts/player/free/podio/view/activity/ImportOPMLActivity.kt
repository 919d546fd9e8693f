/*
 * Imports subscriptions from an OPML document and exports them, leaving the work to
 * ImportOPMLViewModel and reporting results as toasts and dialogs. An import starts from a
 * document picked in the system file picker, or from a URI in the launching or a new intent;
 * importOpmlFile shows a progress dialog and asks the view model to import. initData observes the
 * view model's export, import and limit results, closes the progress dialog and reports each
 * outcome. Export runs only for pro users, and other users are sent to SplashSubActivity. onCreate
 * records whether the activity was restored, so the launching intent is imported only on first
 * creation.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.core.ProGate.showProDialog
import app.download.MainHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.ProStatus
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.ImportOPMLViewModel
import app.util.IntentHelper

class ImportOPMLActivity : StatBaseActivity(), View.OnClickListener {


    override fun initData() {
        (viewModel as ImportOPMLViewModel).exportResult.observe(
            this
        ) { file: File? ->
            dismissProgressDialog()
            // A null file closes the dialog without any message.
            file ?: return@observe
            // If the export file can't be shared, an export failure toast is shown.
            if (!(viewModel as ImportOPMLViewModel).shareOpmlFile(this, file)) {
                IntentHelper.showToast(this, R.string.export_fail)
            }
        }
        (viewModel as ImportOPMLViewModel).simpleLimitData.observe(
            this
        ) { simpleLimit: Boolean? ->
            if (simpleLimit != null && simpleLimit) {
                // The limit message shows the view model's simpleImportLimitCount.
                IntentHelper.showToastText(
                    this,
                    String.format(
                        this.getString(R.string.import_limit),
                        (viewModel as ImportOPMLViewModel).simpleImportLimitCount
                    )
                )
            }
        }
        (viewModel as ImportOPMLViewModel).importResult.observe(
            this
        ) { count: Int? ->
            MainScope().launch(Dispatchers.Main) {
                // Waits 300 ms on the main thread, then closes the dialog. A null count ends
                // there, -1 reports failure, and any other count, for example 12, is put into the
                // import_success message.
                delay(300)
                dismissProgressDialog()
                count ?: return@launch
                if (count != -1) {
                    IntentHelper.showToastText(
                        this@ImportOPMLActivity,
                        String.format(
                            this@ImportOPMLActivity.getString(R.string.import_success),
                            count
                        )
                    )
                } else {
                    dismissProgressDialog()
                    IntentHelper.showToast(this@ImportOPMLActivity, R.string.import_fail)
                }
            }

        }
        (viewModel as ImportOPMLViewModel).setTotalLimit(100)
        (viewModel as ImportOPMLViewModel).totalLimitData.observe(
            this
        ) {
            if (it == null || !it) return@observe
            showImportLimitTips()
        }
        // The launching intent may carry an OPML URI, which is imported straight away on first
        // creation only.
        if (!restoredFromState) handleIntent(intent)
    }

    /**
     * Set in onCreate before super.onCreate, so the value is already known if the base class runs
     * initData during creation.
     */
    private var restoredFromState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        restoredFromState = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_opml
    }

    override fun initViews(bundle: Bundle?) {
        setupToolbar()
        findViewById<View>(R.id.group_import)!!.setOnClickListener(this)
        findViewById<View>(R.id.group_export)!!.setOnClickListener(this)

        if (ProStatus.isPro()) {
            findViewById<View>(R.id.pro_export)!!.visibility = View.GONE
        }
    }

    override fun initViewModel() {
        // resetImport runs each time the view model is fetched, including when ViewModelProvider
        // returns the same instance after recreation.
        viewModel = ViewModelProvider(this).get(ImportOPMLViewModel::class.java)
        (viewModel as ImportOPMLViewModel).resetImport()
    }

    /**
     * Created once by showProgressDialog and reused for later imports and exports.
     */
    private var progressDialog: AlertDialog? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.group_import -> {
                // The system picker is asked for any openable document of any MIME type; its
                // result goes to onImportResult.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                importFileLauncher.launch(intent)
            }

            R.id.group_export -> {
                // The progress dialog shown here is closed by the exportResult observer in
                // initData.
                if (ProStatus.isPro()) {
                    showProgressDialog()
                    (viewModel as ImportOPMLViewModel).exportSubscriptions(this)
                } else {
                    SplashSubActivity.start(
                        this,
                        false,
                        "from_export_imopml"
                    )
                }

            }
        }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }


    /**
     * Registered as a field initializer, since AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    private val importFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onImportResult(result)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).also {
            setSupportActionBar(it)
            it!!.setNavigationOnClickListener { view: View ->
                onNavigationClick(view)
            }
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    private fun onImportResult(result: ActivityResult) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored without a message;
        // an OK result with no data shows the failure toast.
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent == null) {
                IntentHelper.showToast(this, R.string.import_fail)
                return
            }
            val documentUri = intent.data
            importOpmlFile(documentUri)
        }
    }

    private fun importOpmlFile(opmlUri: Uri?) {
        if (opmlUri == null) {
            IntentHelper.showToast(this, R.string.import_fail)
            return
        }
        // The dialog is posted to the main handler, so it appears after the current message, while
        // the import request is sent right away.
        MainHandler.getHandler().post {
            showProgressDialogLater()
        }
        (viewModel as ImportOPMLViewModel).importOpml(this, opmlUri)
    }

    private fun showProgressDialogLater() {
        showProgressDialog()
    }


    /**
     * Every new intent carrying a URI is imported, whether or not the activity was restored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val data = intent.data
        if (data != null) {
            importOpmlFile(data)
        }
    }

    /**
     * Opens the pro dialog explaining the subscription limit, tagged with its source name.
     */
    private fun showImportLimitTips() {
        val title = getString(R.string.unlimited_number_of_blogs_subscribed)
        val msg =
            getString(R.string.import_tips_limit)
        showProDialog(
            "from_imopml_limit", this, title, msg
        )
    }

    private fun showProgressDialog() {
        // The dialog holds a ProgressBar and can't be dismissed by the user; it stays open until
        // dismissProgressDialog is called.
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(this)
                .setView(ProgressBar(this))
                .setMessage(R.string.doing)
                .setCancelable(false)
                .create()
        }
        progressDialog?.show()
    }
}
