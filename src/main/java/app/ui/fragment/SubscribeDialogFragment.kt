/*
 * Shows a bottom sheet of subscription products in a three-column grid, backed by a
 * SplashSubViewModel shared with the host activity. Each productsState emission runs
 * updateProductList, which filters the products by isYearMode, preselects a default row and sets
 * the notice and button text. A grid tap updates that text, moves the highlight, records the
 * product in the view model and starts a purchase at once if the button group is enabled. The
 * vipState observer then sets the button label and enabled state, and for owned states it can
 * close the sheet after a short delay.
 */
package app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.core.launchInMain
import app.databinding.PriceSubDialogBinding
import app.dialog.BaseBottomSheet
import app.podcast.ui.PriceAdapter
import kotlinx.coroutines.MainScope
import state.ActionState
import pro.ProductCatalog
import kotlinx.coroutines.delay
import radio.fm.live.online.podcasts.player.free.podio.R
import billing.ProductTimeUnit
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SplashSubViewModel

class SubscribeDialogFragment : BaseBottomSheet<SplashSubViewModel>() {

    lateinit var dialogBinding: PriceSubDialogBinding
    var productAdapter: PriceAdapter?= null
    var expanded = false
    /**
     * Adapter position of the highlighted row, used to redraw the old row when the selection
     * moves; updateProductList overwrites this starting value of 2.
     */
    var selectedIndex = 2
    // 默认选择年订阅方式
    var isYearMode = true

    /**
     * Preselected in the view model when isYearMode is false.
     */
    private val productIdV21 = "pro.sub.year.v21"

    /**
     * Preselected in the view model when isYearMode is true, and its price fills the year notice
     * text.
     */
    private val productIdV20 = "pro.sub.year.v20"

    override fun createViewModel() {
        // Because the provider is keyed on the activity, this sheet gets the same view model
        // instance as other fragments of that activity.
        setViewModel(ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(getApplicationSafe())
        ).get(SplashSubViewModel::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PlayMoreBottomSheet)
    }
    override fun createContentView(): View {
        dialogBinding = PriceSubDialogBinding.inflate(layoutInflater)
        return dialogBinding.root
    }

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        dialogBinding.animView.show()
        // A transparent decor with no padding lets the layout's own background and rounded shape
        // show at the screen edges.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        // Full width, content height and bottom gravity pin the window to the bottom of the
        // screen.
        dialog?.window?.apply {
            var attrs = attributes
            attrs?.width = MATCH_PARENT
            attrs?.height = WRAP_CONTENT
            attrs?.gravity = Gravity.BOTTOM
            this.setAttributes(attrs)
        }

        productAdapter = PriceAdapter()
        productAdapter?.setItemClickListener { view, position, viewData ->
            viewData as VCProduct
            // Trial products show a period-specific notice built from the tapped product's price:
            // YEAR and QUARTER each use their own string, and any other unit clears the notice.
            if (ProductCatalog.trialProductIds().contains(viewData.id)) {
                when (viewData.timeUnit) {
                    ProductTimeUnit.YEAR -> {
                        dialogBinding.subNoticeText.setText(
                            String.format(
                                getString(R.string.donate_free_3),
                                viewData.price
                            )
                        )
                    }
                    ProductTimeUnit.QUARTER -> {
                        dialogBinding.subNoticeText.setText(
                            String.format(
                                getString(R.string.string_forfree_quarter),
                                viewData.price
                            )
                        )
                    }
                    else -> {
                        dialogBinding.subNoticeText.setText("")
                    }
                }

                dialogBinding.nextButtonText.setText(getString(R.string.professional_abandon_title))
            } else {
                dialogBinding.subNoticeText.setText("")
                dialogBinding.nextButtonText.setText(getString(R.string.continue_string))
            }
            // When isYearMode is false, this clears the notice whichever branch above ran.
            if (!isYearMode) {
                dialogBinding.subNoticeText.setText("")
            }
            // Order matters: the row at the old selectedIndex is redrawn before selectedIndex is
            // reassigned. For example, moving from row 2 to row 0 redraws rows 2 and 0, then
            // stores 0.
            launchInMain(MainScope()) {
                productAdapter?.setSelectedPosition(position)
                productAdapter?.notifyItemChanged(selectedIndex)
                getViewModel()?.selectProduct(viewData)
                productAdapter?.notifyItemChanged(position)
                selectedIndex = position
                getViewModel()?.updateVipState()
                // nextGroup is disabled by the vipState observer for SUBSCRIBED and HAVE_UPGRAD,
                // so a tap in those states changes the selection without starting a purchase.
                if (dialogBinding.nextGroup.isEnabled) {
                    getViewModel()?.purchase(requireActivity(), "dialog")
                }
            }

        }

        dialogBinding.nextGroup.isSelected = true
        dialogBinding.nextGroup.setOnClickListener {
            // The string is passed as the purchase source label, which tells this button apart
            // from the "dialog" label used by grid taps.
            getViewModel()?.purchase(requireActivity(), "启动订阅_订阅按钮")
        }

        dialogBinding.closeButton.setOnClickListener {
            dialog?.dismiss()
        }

    }

    override fun initialize() {
        // Tied to this fragment's lifecycle; every emission rebuilds the list and resets the
        // default selection.
        getViewModel()?.productsState?.observe(this) {
            updateProductList()
        }

        // Sets the label per state. The owned states also disable nextGroup, and the other states
        // enable it.
        getViewModel()?.vipState?.observe(this) {
            when (it) {
                ActionState.SUBSCRIBED -> {
                    dialogBinding.nextButtonText.setText(getString(R.string.thank_for_subscribe))
                    dialogBinding.nextGroup.isEnabled = false
                    dialogBinding.nextGroup.isSelected = false
                    // When purchaseAvailable is true, waits 500 ms after showing the thank-you
                    // text and then dismisses the sheet.
                    if (getViewModel()?.purchaseAvailable!!) {
                        launchInMain(MainScope()) {
                            delay(500)
                            dismissDialog()
                        }
                    }
                }
                ActionState.HAVE_UPGRAD -> {
                    dialogBinding.nextButtonText.setText(getString(R.string.donate_purchased))
                    dialogBinding.nextGroup.isEnabled = false
                    dialogBinding.nextGroup.isSelected = false
                    if (getViewModel()?.purchaseAvailable!!) {
                        launchInMain(MainScope()) {
                            delay(500)
                            dismissDialog()
                        }
                    }
                }

                ActionState.UPGRADEPRO -> {
                    dialogBinding.nextButtonText.setText(getString(R.string.upgrade))
                    dialogBinding.nextGroup.isEnabled = true
                    dialogBinding.nextGroup.isSelected = true
                }

                ActionState.RESUMESUB -> {
                    dialogBinding.nextButtonText.setText(getString(R.string.dialog_retrieve))
                    dialogBinding.nextGroup.isEnabled = true
                    dialogBinding.nextGroup.isSelected = true
                }

                else -> {
                    dialogBinding.nextGroup.isEnabled = true
                    dialogBinding.nextGroup.isSelected = true
                }
            }
        }

    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun updateProductList() {
        // The layout manager and adapter are set again on each call, so repeated emissions reuse
        // the same adapter.
        dialogBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        dialogBinding.recyclerView.adapter = productAdapter
        // Year mode hides the non-trial ids and the other mode hides the trial ids. The result is
        // null if there is no view model or no value yet.
        val productList = getViewModel()?.productsState?.value
            ?.filter {
                if (isYearMode) {
                    !ProductCatalog.nonTrialProductIds().contains(it.id)
                } else {
                    !ProductCatalog.trialProductIds().contains(it.id)
                }
            }
        val freeProduct: VCProduct?
        if (isYearMode) {
            freeProduct = productList?.firstOrNull{ it.id == productIdV20}
            val defaultProduct = productList?.firstOrNull{ it.timeUnit == ProductTimeUnit.YEAR }
            // The first YEAR product's index becomes the default. With [month, quarter, year] it
            // is 2; with no YEAR product or a null list it falls back to 1.
            var defaultIndex = productList?.indexOfFirst { it == defaultProduct }
            if (defaultIndex == null || defaultIndex == -1) {
                defaultIndex = 1
            }
            // The id given to the view model is fixed and does not follow defaultIndex, so the
            // recorded product and the highlighted row can differ.
            getViewModel()?.setSelectedProductId(productIdV20)
            productAdapter?.setSelectedPosition(defaultIndex)
            selectedIndex = defaultIndex


            dialogBinding.nextButtonText.setText(getString(R.string.professional_abandon_title))
            dialogBinding.subNoticeText.setText(String.format(getString(R.string.donate_free_3), freeProduct?.price))
        } else {
            freeProduct = productList?.firstOrNull{ it.timeUnit == ProductTimeUnit.YEAR }
            // Same fallback in one expression: a missing YEAR product or a null list gives index
            // 1.
            val defaultIndex = productList?.indexOfFirst { it == freeProduct }?.takeIf { it != -1 } ?: 1
            getViewModel()?.setSelectedProductId(productIdV21)
            productAdapter?.setSelectedPosition(defaultIndex)
            selectedIndex = defaultIndex

            dialogBinding.nextButtonText.setText(getString(R.string.continue_string))

            dialogBinding.subNoticeText.setText("")
        }
        // Submitted after the selected position is set, so the first bind already shows the
        // highlight.
        productAdapter?.submitList(productList)
        // Re-runs the vipState logic, which can replace the button text set above.
        getViewModel()?.updateVipState()

    }
}
