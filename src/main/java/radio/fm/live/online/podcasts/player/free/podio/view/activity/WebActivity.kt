/*
 * Shows a web page inside the app: launch puts the title, path and background colour into an
 * intent, and onCreate sets up the toolbar and views, configures the WebView, then loads the path.
 * A custom WebViewClient decides for each navigation whether to hand the URL to another app or
 * keep it in the WebView. It also switches between the loading and error layouts. Back presses
 * walk the WebView history before the activity closes. A main-thread coroutine scope runs the
 * delayed privacy-link injection after each page finishes, and onDestroy cancels it.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import base.AppActivity
import app.core.PrivacyConsentManager
import app.core.launchInMain
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import radio.fm.live.online.podcasts.player.free.podio.R

/**
 * Internal WebActivity
 */
class WebActivity : AppActivity() {
    private var webView: WebView? = null
    private var loadingView: View? = null
    private var errorView: View? = null
    /**
     * Cancelled in onDestroy, so a job still waiting in delay stops before it can reach the
     * destroyed WebView.
     */
    private val pageScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // initViews must run before configureWebView, which dereferences webView with !! and would
        // throw if it were not yet assigned.
        initViews()
        configureWebView()
        loadPageFromIntent()

        // Zero means no colour here, so a caller cannot ask for fully transparent black. launch
        // always passes 0, which keeps the layout's own background.
        val bgColor = intent.getIntExtra("backgroundColor", 0)
        if (0 != bgColor) {
            webView?.setBackgroundColor(bgColor)
        }
    }

    override fun onBackPressed() {
        // Back moves to the previous page while the WebView has history. The activity closes only
        // when no history remains or there is no WebView.
        if (null == webView || !webView!!.canGoBack()) {
            super.onBackPressed()
        } else {
            webView!!.goBack()
        }
    }

    override fun onDestroy() {
        pageScope.cancel()
        // The scope is cancelled first, so no pending injection job touches the WebView after it
        // is destroyed.
        webView?.destroy()
        super.onDestroy()
    }

    /**
     * load URL provided by intent options
     */
    private fun loadPageFromIntent() {
        val intent = intent
        val path = intent.getStringExtra("path")
        val title = intent.getStringExtra("title")

        setTitle(title)
        // The loading layout appears before any load starts; onPageFinished hides it, and a load
        // error swaps it for the error layout. A null path leaves the loading layout showing with
        // nothing loading.
        showLoading()
        if (path != null) {
            webView?.loadUrl(path)
            webView?.let { wv -> PrivacyConsentManager.getInstance().addPrivacyBridge(this, wv, path) }
        }

    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setupToolbar(toolbar)
        setTitle(intent.getStringExtra("title"))
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initViews() {
        setupToolbar()
        webView = findViewById(R.id.wbv)
        loadingView = findViewById(R.id.ll_loading)
    }

    private fun showErrorView() {
        if (errorView == null) {
            // The ViewStub is inflated only on the first error, and later errors reuse the same
            // view. Tapping it shows the loading layout again and reloads the current page.
            errorView = (findViewById<View>(R.id.vsb) as ViewStub).inflate()
            errorView?.setOnClickListener {
                showLoading()
                webView?.reload()
            }
        }
        errorView?.visibility = View.VISIBLE
        loadingView!!.visibility = View.GONE
    }

    /**
     * Show loading layout and hide error layout.
     */
    private fun showLoading() {
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Initialize web view
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // Lets pages in this WebView set and send cookies for domains other than the page's own.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val requestUrl = request.url.toString()
                // Payment-scheme URLs go to whichever app handles ACTION_VIEW. The result is true
                // on both paths, so the WebView never tries to load these schemes itself, even
                // when no app can take them.
                return if (requestUrl.startsWith("weixin://wap/pay?")
                        || requestUrl.startsWith("alipays://platformapi/startApp?")) {
                    var ret = true
                    try {
                        startActivity(
                                Intent().apply {
                                    action = Intent.ACTION_VIEW
                                    data = Uri.parse(requestUrl)
                                })
                    } catch (tryCatch: Exception) {
                        ret = true
                    }
                    ret
                } else if (isExternalAppUrl(requestUrl)) {
                    try {
                        val intent = Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        startActivity(intent)
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        view.loadUrl(requestUrl)
                        true
                    }
                } else {
                    // Loading the URL here and returning true keeps ordinary links inside this
                    // WebView.
                    view.loadUrl(requestUrl)
                    true
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a main-frame failure shows the error layout; a failed image or iframe
                // leaves the page in place.
                if (request.isForMainFrame) {
                    showErrorView()
                }
            }

            // This older overload carries no frame information, so any error it reports shows the
            // error layout.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                showErrorView()
            }

            // A page whose certificate fails the check is never loaded; the dialog only says why.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
                val builder = AlertDialog.Builder(this@WebActivity)
                builder.setMessage(R.string.notification_error_ssl_cert_invalid)
                // The null listener makes the button simply dismiss the dialog.
                builder.setPositiveButton(R.string.dialog_confirm, null)
                val dialog = builder.create()
                dialog.show()
            }

            /**
             * on finish loading to update UI component
             * @param view view
             * @param url webview url
             */
            override fun onPageFinished(view: WebView, url: String) {
                loadingView?.visibility = View.GONE
                // The injection runs on the main thread one second after the page reports
                // finished. It is dropped if the activity is destroyed first.
                pageScope.launchInMain {
                    delay(1000)
                    PrivacyConsentManager.getInstance().injectPrivacySettingsLink(view, url)
                }
            }
        }

        // The WebView does not download anything itself; it hands the URL to an external viewer.
        // If no app can open it, the exception is only logged.
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }


    fun isExternalAppUrl(url: String): Boolean {
        return (url.contains("platformapi/startapp")
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi") && url.contains("startapp"))
    }

    companion object {

        /**
         * start this activity
         */
        @JvmStatic
        fun launch(context: Context, title: String?, path: String?) {
            // open with path
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            intent.putExtra("backgroundColor", 0)
            // A non-Activity context has no task to join, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
