/*
 * Shows a subscription offer at startup, with a benefits banner, a yearly plan switch and a
 * continue button, then sends the user on to the main flow or just closes. initViews wires the
 * views. initData then asks SplashSubViewModel to observe billing and reacts to its LiveData:
 * statusState reveals the offer once loading succeeds, productsState selects the product that
 * matches the switch, vipState drives the button through updateActionState, and buttonState sets
 * the top-right label. Back presses open a retention dialog that offers the discounted plan.
 * leaveScreen decides where every exit goes: from the dialog, from the button after a failed load,
 * and after a confirmed purchase.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity

import app.podcast.ui.BannerBinder
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import billing.ProductTimeUnit
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvirix.billing.ManageProfessionalActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import experiment.ExperimentConfig
import app.core.AnalyticsTracker
import app.core.SubscriptionBenefits
import app.core.launchOn
import app.databinding.DialogSplashSubBinding
import app.databinding.SplashSubBinding
import app.ui.fragment.SubscribeDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SplashSubViewModel
import state.ActionState
import state.LoadState
import state.RestoreState
import app.util.ActivityUtils
import app.util.DebugLog
import app.util.PreferenceUtil
import widget.EmptyStateView

/**
 * The view model is assigned in observeViewModel and read everywhere through an as? cast, so each
 * call is skipped if it is not a SplashSubViewModel.
 */
class SplashSubActivity : ViewModelBaseActivity() {

    companion object {

        /**
         * The extra keys here must match the ones read in initViews; gotoMain picks between
         * opening the main flow and just finishing.
         */
        fun start(context: Context, gotoMain: Boolean, from: String) {
            val intent = Intent(context, SplashSubActivity::class.java)
            intent.putExtra("is_goto_Main", gotoMain)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }

    }

    /**
     * Created in initViews around the show_group view; its retry action calls observeBilling
     * again. Other classes can read it, but only this class sets it.
     */
    var emptyStateView: EmptyStateView? = null
        private set
    // The pages are BannerBean items bound by the untyped BannerBinder.
    private lateinit var bannerPager: BannerViewPager<Any?>
    /**
     * Built on the first showSubscribeDialog call and reused afterwards, so later shows keep the
     * price and texts computed that first time.
     */
    private var dialog: AlertDialog? = null

    private var subscribeSelected = false
    private var purchaseStarted = false
    /**
     * Time of the last exit into the main flow, used by leaveScreen to ignore repeated exits. It
     * is only set on the gotoMain branch, so finish() calls are never held back.
     */
    private var lastExitTime = 0L

    private val tag: String = SplashSubActivity::class.java.simpleName + "TAG"

    /**
     * Plan used while the switch is off; productIdV20 below is used while it is on, and it is also
     * the plan the retention dialog offers.
     */
    private val productIdV21 = "pro.sub.year.v21"
    private val productIdV20 = "pro.sub.year.v20"
    /**
     * Defaults to true and is overwritten from the launch extra in initViews.
     */
    private var gotoMain: Boolean = true
    private var from = ""

    /**
     * Leaves at once when there is nothing to sell or the user is already subscribed; otherwise it
     * shows the retention dialog.
     */
    private fun showSubscribeDialog() {
        if ((viewModel as? SplashSubViewModel)?.selectedProduct == null) {
            leaveScreen()
            return
        }

        val stateValue = (viewModel as? SplashSubViewModel)?.vipState?.value
        // Only SUBSCRIBED skips the dialog; HAVE_UPGRAD still shows it, and updateDialogButton
        // then closes it after a short delay.
        if (stateValue == ActionState.SUBSCRIBED) {
            leaveScreen()
            return
        }

        if (dialog == null) {
            val dialogBinding = DialogSplashSubBinding.inflate(layoutInflater)
            dialog = MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.root)
                .create().apply {
                    // A transparent window background lets the inflated layout's own background
                    // and shape show.
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

            // price of the discounted plan
            val products = (viewModel as? SplashSubViewModel)?.productsState?.value
            // Always looks up the discounted plan, whatever the switch says. If products are not
            // loaded or the id is absent, price is null and the format receives null.
            val discountedProduct = products?.find { it.id == productIdV20 }
            val price = discountedProduct?.price
            dialogBinding.priceText.text = String.format(getString(R.string.donate_free_3), price)

            // Set before updateDialogButton, which replaces this text for the HAVE_UPGRAD,
            // SUBSCRIBED and RESUMESUB states.
            dialogBinding.actionButton.text = getString(R.string.text_try_for_free)
            updateDialogTexts(dialogBinding)

            // Also fired by performClick in updateDialogButton, so a confirmed purchase dismisses
            // the dialog and leaves through the same path.
            dialogBinding.closeButton.setOnClickListener {
                dialog?.dismiss()
                leaveScreen()
            }

            updateDialogButton(dialogBinding)

            dialogBinding.actionButton.setOnClickListener {
                // A tap does nothing when the discounted plan was not found. Otherwise it selects
                // that plan, starts the purchase, and adds an observer that keeps the dialog
                // button in step with vipState.
                discountedProduct?.let { product ->
                    (viewModel as? SplashSubViewModel)?.selectProduct(product)
                    (viewModel as? SplashSubViewModel)?.purchase(this, "\u542f\u52a8\u8ba2\u9605_\u633d\u7559")
                    purchaseStarted = true
                    (viewModel as? SplashSubViewModel)?.vipState?.observe(this) { state ->
                        DebugLog.logger.debug(tag, "dialog actionstate = $state")
                        updateDialogButton(dialogBinding)
                    }
                    AnalyticsTracker.INSTANCE.trackAbandonDialogClick()
                }
            }
        }

        dialog?.show()
    }

    private fun leaveScreen() {
        // Example: an exit at t=0 sets lastExitTime, so a second call at t=200 ms, such as a
        // delayed auto-exit racing a click, returns here without opening the main screen twice.
        if (System.currentTimeMillis() - lastExitTime < 30000L) return  // debounce 30s
        if (gotoMain) {
            lastExitTime = System.currentTimeMillis()
            goToMain()
        } else {
            finish()
        }
    }

    private fun goToMain() {
        // The recommend path does not finish this activity; only the HomeActivity path does.
        if (shouldShowRecommend()) {
            SplashRecommendActivity.start(this)
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    private fun updateDialogTexts(dialogBinding: DialogSplashSubBinding) {
        // Group "test_a" gets the feature-focused texts; every other group, including an empty
        // one, gets the free-trial texts.
        val group = ExperimentConfig.experimentGroup()
        if (group == "test_a") {
            dialogBinding.titleText.text = getString(R.string.remove_ads)
            dialogBinding.subtitleText.text = getString(R.string.car_mode)
            dialogBinding.descriptionText.text =
                getString(R.string.unlimited_number_of_blogs_subscribed)
        } else {
            dialogBinding.titleText.text = getString(R.string.text_try_for_free)
            dialogBinding.subtitleText.text = getString(R.string.free_get_high)
            dialogBinding.descriptionText.text = getString(R.string.unlock_all_funtion_forsub)
        }
    }

    private fun updateDialogButton(dialogBinding: DialogSplashSubBinding) {
        // A null state, such as before billing reports, falls into the else branch and leaves the
        // button enabled.
        when ((viewModel as? SplashSubViewModel)?.vipState?.value) {
            ActionState.HAVE_UPGRAD -> {
                dialogBinding.actionButton.isSelected = false
                dialogBinding.actionButton.isEnabled = false
                dialogBinding.actionButton.text = getString(R.string.donate_purchased)

                // close the dialog shortly after the purchase is confirmed
                launchOn(Dispatchers.Main) {
                    delay(500)
                    // Runs the close listener, which dismisses the dialog and calls leaveScreen.
                    dialogBinding.closeButton.performClick()
                }
            }

            ActionState.SUBSCRIBED -> {
                dialogBinding.actionButton.isSelected = false
                dialogBinding.actionButton.isEnabled = false
                dialogBinding.actionButton.text = getString(R.string.thank_for_subscribe)

                // close the dialog shortly after the subscription is confirmed
                launchOn(Dispatchers.Main) {
                    delay(500)
                    dialogBinding.closeButton.performClick()
                }
            }

            ActionState.RESUMESUB -> {
                dialogBinding.actionButton.isSelected = true
                dialogBinding.actionButton.isEnabled = true
                dialogBinding.actionButton.text = getString(R.string.dialog_retrieve)
            }

            else -> {
                dialogBinding.actionButton.isSelected = true
                dialogBinding.actionButton.isEnabled = true
            }
        }
    }

    /**
     * Mirrors updateDialogButton for the main button. Disabled states also clear isSelected, which
     * bindClicks checks before starting a purchase.
     */
    private fun updateActionState(state: ActionState) {
        when (state) {
            ActionState.HAVE_UPGRAD -> {
                binding.nextGroup.isEnabled = false
                binding.nextGroup.isSelected = false
                binding.nextButtonText.text = getString(R.string.donate_purchased)
                // The restore/manage label is hidden only for HAVE_UPGRAD; SUBSCRIBED keeps it so
                // the user can still manage the subscription.
                binding.titleRight.visibility = View.GONE

                // leave for the main screen shortly
                if ((viewModel as? SplashSubViewModel)?.purchaseAvailable!!) {
                    launchOn(Dispatchers.Main) {
                        delay(200)
                        leaveScreen()
                    }
                }
            }

            ActionState.SUBSCRIBED -> {
                binding.nextGroup.isEnabled = false
                binding.nextGroup.isSelected = false
                binding.nextButtonText.text = getString(R.string.thank_for_subscribe)

                // leave for the main screen shortly
                if ((viewModel as? SplashSubViewModel)?.purchaseAvailable!!) {
                    launchOn(Dispatchers.Main) {
                        delay(200)
                        leaveScreen()
                    }
                }
            }

            ActionState.RESUMESUB -> {
                binding.nextGroup.isEnabled = true
                binding.nextGroup.isSelected = true
                binding.nextButtonText.text = getString(R.string.dialog_retrieve)
            }

            ActionState.UPGRADEPRO -> {
                binding.nextGroup.isEnabled = true
                binding.nextGroup.isSelected = true
                binding.nextButtonText.text = getString(R.string.upgrade)
            }

            else -> {
                binding.nextGroup.isEnabled = true
                binding.nextGroup.isSelected = true
            }
        }
    }

    private fun shouldShowRecommend(): Boolean {
        // Returns true unless the stored value is exactly 1, so a missing key (default -1) also
        // leads to the recommend screen.
        return PreferenceUtil.getInt("firt_open_app", -1) != 1
    }

    private fun bindClicks() {
        binding.lookAllSub.setOnClickListener {
            // Opens the full price list with year mode following the switch and expanded following
            // gotoMain.
            val priceDialog = SubscribeDialogFragment()
            priceDialog.isYearMode = binding.switchButton.isSelected
            priceDialog.expanded = gotoMain
            priceDialog.show(supportFragmentManager, "PriceDialogFragment")
        }

        binding.nextGroup.setOnClickListener {

            val statusState = (viewModel as? SplashSubViewModel)?.statusState?.value
            // While loading, or after a failure, the button only leaves the screen and never
            // starts a purchase.
            if ( statusState != LoadState.SUCCESS) {
                leaveScreen()
                return@setOnClickListener
            }

            // isSelected is false only for HAVE_UPGRAD and SUBSCRIBED, which also disable the
            // button, so owned plans are not bought again.
            if (it.isSelected) {
                subscribeSelected = true
                (viewModel as? SplashSubViewModel)?.purchase(this, "\u542f\u52a8\u8ba2\u9605_\u8ba2\u9605\u6309\u94ae")
                purchaseStarted = true

            }
        }

        binding.backButton.setOnClickListener {
            // Same behaviour as the system back key.
            showSubscribeDialog()
        }
    }

    private fun initBanner() {
        val indicatorView = findViewById<IndicatorView>(R.id.indicatorview)
        // Found by id rather than through binding; the generic type matches the untyped
        // BannerBinder.
        bannerPager = findViewById<BannerViewPager<Any?>>(R.id.viewpager)!!
        bannerPager.setIndicatorView(indicatorView)
            .setIndicatorSliderColor(
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.transparent)
            ).setIndicatorSliderGap(ActivityUtils.dp2px(this, 6f))
            .setIndicatorHeight(ActivityUtils.dp2px(this, 6f)).setIndicatorSlideMode(0).setIndicatorStyle(0)
        bannerPager.setAdapter(BannerBinder())
        bannerPager.setLifecycleRegistry(lifecycle)
        // The banner pages are the benefit items from SubscriptionBenefits, created once here.
        bannerPager.create(SubscriptionBenefits.INSTANCE.getBenefits())
    }

    @SuppressLint("SetTextI18n")
    private fun bindSwitchButton() {
        binding.switchButton.setOnClickListener { v ->
            binding.switchButton.isSelected = !binding.switchButton.isSelected

            val productId = if (binding.switchButton.isSelected) productIdV20 else productIdV21
            // Looked up before the id is stored; a price of null is formatted as is when products
            // are not loaded.
            val product = (viewModel as? SplashSubViewModel)?.productsState?.value?.find { it.id == productId }
            (viewModel as? SplashSubViewModel)?.setSelectedProductId(productId)

            if (binding.switchButton.isSelected) {
                binding.contentText2.text = String.format(getString(R.string.donate_free_3), product?.price)
                binding.nextButtonText.text = getString(R.string.professional_abandon_title)
                binding.subNoticeText.text = getString(R.string.sub_notice)
            } else {
                binding.contentText2.text = String.format(getString(R.string.every_year), product?.price)
                binding.nextButtonText.text = getString(R.string.continue_string)
                binding.subNoticeText.text = getString(R.string.subs_contine_description)
            }

            val actionState = (viewModel as? SplashSubViewModel)?.vipState?.value
            // Called after the texts are set so the states that carry their own label override
            // them.
            updateActionState(actionState!!)
        }
    }

    /**
     * Order matters: billing observation and the source are set before the observers, which then
     * react to whatever the view model publishes.
     */
    override fun initData() {
        (viewModel as? SplashSubViewModel)?.observeBilling(this)

        (viewModel as? SplashSubViewModel)?.setSource(from)
        // Observe status from ViewModel
        (viewModel as? SplashSubViewModel)?.statusState?.observe(this, Observer {
            if (it == LoadState.LOADING) {
                emptyStateView?.load()
            } else if (it == LoadState.SUCCESS) {
                emptyStateView?.showContent(true)
                binding.nextGroup.visibility = View.VISIBLE
                binding.subNoticeText.visibility = View.VISIBLE
                binding.switchGroup.visibility = View.VISIBLE
                binding.contentText2.visibility = View.VISIBLE
                binding.cancelText.visibility = View.VISIBLE
                binding.lookAllSub.visibility = View.VISIBLE

                val spannable = SpannableString(getString(R.string.all_sub_look))
                spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
                binding.lookAllSub.text = spannable

                binding.proAnimView.show()

                // The switch is forced on when loading succeeds, so the first yearly product found
                // by timeUnit supplies the price shown with the free-trial text.
                binding.switchButton.isSelected = true
                val product = (viewModel as? SplashSubViewModel)?.productsState?.value?.find { it.timeUnit == ProductTimeUnit.YEAR }
                if (binding.switchButton.isSelected) {
                    binding.contentText2.text = String.format(getString(R.string.donate_free_3), product?.price)
                    binding.nextButtonText.text = getString(R.string.professional_abandon_title)
                } else {
                    binding.contentText2.text = String.format(getString(R.string.every_year), product?.price)
                    binding.nextButtonText.text = getString(R.string.continue_string)
                }
                val actionState = (viewModel as? SplashSubViewModel)?.vipState?.value
                // Runs last so a purchased or restore state replaces the default button text.
                updateActionState(actionState!!)
            } else if (it == LoadState.FAIL) {
                // On failure the button stays usable as plain continue; its click leaves the
                // screen because statusState is not SUCCESS.
                emptyStateView?.showContent(false)
                binding.nextGroup.visibility = View.VISIBLE
                binding.nextGroup.isEnabled = true
                binding.nextGroup.isSelected = true
                binding.nextButtonText.text = getString(R.string.continue_string)
            }

        })

        (viewModel as? SplashSubViewModel)?.buttonState?.observe(this, Observer {
            // The label set here is what the titleRight click handler compares against to choose
            // between restore help and manage.
            if (it == RestoreState.RESTORE) {
                binding.titleRight.text = getString(R.string.dialog_retrieve)
            } else {
                binding.titleRight.text = getString(R.string.manage)
            }
        })

        (viewModel as? SplashSubViewModel)?.productsState?.observe(this, Observer { products ->
            if (binding.switchButton.isSelected) {
                products!!.find { it.id == productIdV20 }?.let { product ->
                    (viewModel as? SplashSubViewModel)?.selectProduct(product)
                    (viewModel as? SplashSubViewModel)?.updateVipState()
                }
            } else {
                products!!.find { it.id == productIdV21 }?.let { product ->
                    (viewModel as? SplashSubViewModel)?.selectProduct(product)
                    (viewModel as? SplashSubViewModel)?.updateVipState()
                }
            }
        })

        (viewModel as? SplashSubViewModel)?.vipState?.observe(this, Observer {
            DebugLog.logger.debug(tag, "actionstate = $it")
            // Every vipState change refreshes the main button, and may trigger the delayed
            // automatic exit.
            updateActionState(it!!)
        })

    }

    override fun createContentView(): View {
        // Must run before initViews and the observers, which all use the lateinit binding.
        binding = SplashSubBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // A missing extra means the main flow is opened on exit.
        gotoMain = intent.getBooleanExtra("is_goto_Main", true)
        // toString on a missing extra yields the text "null", so from is never a null reference.
        from = intent.getStringExtra("from").toString()
        emptyStateView = EmptyStateView(findViewById(R.id.show_group)) {
            (viewModel as? SplashSubViewModel)?.observeBilling(this)
        }

        // The plan switch and prices stay hidden until statusState reports SUCCESS.
        binding.switchGroup.visibility = View.GONE
        binding.contentText2.visibility = View.GONE
        binding.cancelText.visibility = View.GONE
        binding.switchButton.isSelected = true
        initBanner()
        bindSwitchButton()
        bindClicks()

        binding.titleRight.setOnClickListener {
            // Chooses the action by comparing the shown label with the string resources set by the
            // buttonState observer.
            if ((binding.titleRight.text.toString() == getString(R.string.dialog_retrieve))) {
                val dialog = AlertDialog.Builder(this)
                    .setTitle(R.string.professional_recover_title)
                    .setMessage(R.string.professional_recover_description)
                    .setPositiveButton(R.string.contact_us) { _, _ ->
                        ActivityUtils.contactUs(this)
                    }
                    .show()
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton?.setTextColor(
                    ContextCompat.getColor(
                        RadioApp.getInstance(), R.color.colorAccent
                    )
                )
            } else if (binding.titleRight.text.toString() == getString(R.string.manage)) {
                // Manage opens only when the view model holds a current subscription; otherwise
                // the tap does nothing.
                if ((viewModel as? SplashSubViewModel)?.currentSubscription != null) {
                    ManageProfessionalActivity.start(
                        this,
                        (viewModel as? SplashSubViewModel)?.currentSubscription!!.productId
                    )
                }
            }
        }
        // The button is enabled at once, so the user can continue even before billing finishes
        // loading.
        binding.nextGroup.visibility = View.VISIBLE
        binding.nextGroup.isEnabled = true
        binding.nextGroup.isSelected = true
        binding.nextButtonText.text = getString(R.string.continue_string)
        binding.proAnimView.show()

        AnalyticsTracker.trackPageEntry(from)

    }

    override fun observeViewModel(viewProvider: ViewModelProvider) {
        // Every view-model call in this class depends on this assignment happening before
        // initViews and initData use it.
        viewModel = viewProvider[SplashSubViewModel::class.java]
    }

    override fun onBackPressed() {
        // Back never closes the screen directly; the dialog, or leaveScreen when the dialog is
        // skipped, decides.
        showSubscribeDialog()
    }

    override fun onDestroy() {
        // Stops the animation and releases the banner before the activity is torn down.
        binding.proAnimView.hide()
        binding.viewPager.onDestroy()
        super.onDestroy()
    }

    /**
     * Assigned in createContentView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: SplashSubBinding
}
