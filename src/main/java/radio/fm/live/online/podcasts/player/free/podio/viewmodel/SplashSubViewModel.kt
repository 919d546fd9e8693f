/*
 * Drives a subscription screen: it connects to billing, reads the user's active purchases, loads
 * the subscription products sorted by length, and turns the current subscription plus the selected
 * product into LiveData states for the restore button and the VIP action. Control runs from
 * observeBilling to the connection LiveData, then queryActivePurchases, then the purchase
 * callbacks and applySubscriptions, which refreshes the states on the main thread and may request
 * product details. onProductsQueried publishes the sorted list and the load status. observeBilling
 * must run before purchase or any purchase callback, since those dereference billingManager with
 * !!.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import analytics.EventReporter
import billing.BillingListener
import billing.BillingManager
import app.core.launchOn as launchInMain
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import app.util.DebugLog
import pro.ProStatus
import purchase.PurchaseRecord
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct
import state.ActionState
import state.LoadState
import state.RestoreState

class SplashSubViewModel(application: Application) : BaseViewModel(application), BillingListener {

    private val statusLiveData: MutableLiveData<LoadState> = MutableLiveData<LoadState>(LoadState.DEFAULT)
    private val vipStateLiveData = MutableLiveData<ActionState>(ActionState.DEFAULT)
    private val buttonStateLiveData: MutableLiveData<RestoreState> = MutableLiveData<RestoreState>(RestoreState.RESTORE)
    private val productsLiveData = MutableLiveData<List<VCProduct>>()
    private var selectedProductId: String = ""
    var purchaseAvailable: Boolean = false
        private set
    private var purchaseLaunched = false
    private var source: String = ""
    private var which: String = ""
    /**
     * Set when product details are requested, so later purchase callbacks never query them again.
     */
    private val loadedFlag = AtomicBoolean(false)
    /**
     * Assigned only in observeBilling; every !! use below depends on that call having happened.
     */
    private var billingManager: BillingManager? = null

    var currentSubscription: PurchaseRecord? = null
        private set

    // Products with a time of -1 are ordered as if they were 24 months long.
    private class ProductTimeComparator : Comparator<VCProduct> {
        override fun compare(p1: VCProduct, p2: VCProduct): Int {
            val time1 = p1.time
            val time2 = p2.time
            // Example: times 12, -1, 1 map to keys 12, 24, 1, so the sorted order is 1, 12, then
            // -1.
            return (if (time1 == -1) 24 else time1).compareTo(if (time2 == -1) 24 else time2)
        }
    }

    /**
     * The first record becomes the current subscription; an empty list or a null first element
     * clears it to null.
     */
    private fun applySubscriptions(subscriptions: List<PurchaseRecord?>) {
        val subscription = if (subscriptions.isEmpty())
            null
        else
            subscriptions.getOrNull(0)

        currentSubscription = subscription
        launchInMain(Dispatchers.Main) {
            updateRestoreState()
            updateVipState()
            // The flag stays unset when products are already loaded, so a later callback still
            // checks the list again before querying.
            if (!loadedFlag.get()) {
                val `value` = productsState.value
                if (`value` != null && !`value`.isEmpty()) {
                    return@launchInMain
                }
                loadedFlag.set(true)
                // Both branches pass the same id list, so the current subscription does not change
                // what is queried.
                billingManager!!.queryProductDetails(if (currentSubscription == null) ProStatus.getSubscriptionIds() else ProStatus.getSubscriptionIds())
            }
        }
    }

    val statusState: MutableLiveData<LoadState>
        get() = statusLiveData

    private fun logSubscriptionEvent(purchases: List<PurchaseRecord?>) {
        if (purchases.isEmpty()) return
        val purchase = purchases.getOrNull(0)
        val sku = purchase?.productId
        var daysSinceInstall = -1
        try {
            val info: PackageInfo = RadioApp.getInstance().packageManager
                .getPackageInfo(RadioApp.getInstance().packageName, 0)
            val installTime = info.firstInstallTime
            val now = System.currentTimeMillis() - installTime
            // Integer division from milliseconds to whole days, e.g. 3 days and 5 hours gives 3;
            // stays -1 if the package lookup throws.
            daysSinceInstall = (now / 24 / 60 / 60 / 1000).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val bundle: Bundle = Bundle()
        bundle.putString("from", source)
        bundle.putString("which", which)
        bundle.putString("subscription", sku)
        bundle.putString("days_since_install", "d" + daysSinceInstall)
        // The reported event carries the first record's product id with the stored source and
        // which values.
        reportPurchaseEvent(sku, source, which)
    }

    fun selectProduct(product: VCProduct) {
        selectedProductId = product.id
    }

    /**
     * A non-managed subscription leaves the previous button state unchanged.
     */
    private fun updateRestoreState() {
        val sub = currentSubscription
        if (sub == null) {
            buttonStateLiveData.setValue(RestoreState.RESTORE)
        } else {
            if (sub.isManaged()) {
                buttonStateLiveData.setValue(RestoreState.MANAGER)
            }
        }
    }

    fun purchase(activity: Activity, which: String) {
        this.which = which
        // In the RESUMESUB state the current product id is relaunched, passed as both the product
        // and the second argument.
        if (vipStateLiveData.value == ActionState.RESUMESUB) {
            val sub = currentSubscription
            if (sub != null && sub.productId.length > 0) {
                billingManager!!.launchPurchase(activity, sub.productId, sub.productId)
                return
            }
        }

        val id = selectedProductId
        // An empty selection with no subscription compares "" to null, so it takes the else branch
        // with a null second argument.
        if (id == currentSubscription?.productId) {
            billingManager!!.launchPurchase(activity, id, currentSubscription?.productId)
        } else {
            billingManager!!.launchPurchase(activity, id, null)
        }

        EventReporter.getInstance().logSubscribeClick(id, source, which)
        // This lets onPurchasesUpdated tell a result of this flow apart from the initial purchase
        // query.
        purchaseLaunched = true
    }

    // Maps a subscription id to its length in months, -1 if unknown.
    private fun parseSubscriptionMonths(sub: String): Int {
        // Checked in this order, so an id such as "x.pro.sub.year" gives 12 and an unmatched id
        // gives -1.
        if (sub.contains("pro.sub.month", false)) return 1
        if (sub.contains("pro.sub.year", false)) return 12
        if (sub.contains("pro.sub.season", false)) return 3
        return -1
    }

    /**
     * Logs with a fixed -2 as the last argument to logSubscribed.
     */
    fun reportPurchaseEvent(id: String?, from: String?, which: String?) {
        EventReporter.getInstance().logSubscribed(id, from, which, -2)
    }

    /**
     * The owned product is the loaded one whose time equals the months parsed from the
     * subscription id; with none, or no loaded list, the VIP state is left as it was. Example: a
     * monthly subscription gives 1, and a selected product of 12 months yields UPGRADEPRO.
     */
    fun updateVipState() {
        val checkedProduct = productsLiveData.value?.find { it.id == selectedProductId }
        var currentProduct: VCProduct? = null
        if (currentSubscription != null) {
            val products = productsLiveData.value
            if (products != null) {
                currentProduct = products.find {
                    val sub = currentSubscription
                    parseSubscriptionMonths(sub!!.productId) == it.time
                }
            }
        }

        if (currentProduct == null) return
        // The selected product is the owned one: time -1 gives HAVE_UPGRAD, otherwise RESUMESUB if
        // the record is not subscribed, else SUBSCRIBED.
        if (checkedProduct != null && currentProduct.id == checkedProduct.id) {
            if (currentProduct.time == -1) {
                vipStateLiveData.setValue(ActionState.HAVE_UPGRAD)
            } else {
                val cur = currentSubscription
                if (cur == null || !cur.isSubscribed()) {
                    vipStateLiveData.setValue(ActionState.RESUMESUB)
                } else {
                    vipStateLiveData.setValue(ActionState.SUBSCRIBED)
                }
            }
            return
        }
        // Raw times are compared here, so -1 counts as shortest, unlike in ProductTimeComparator.
        if (checkedProduct == null || currentProduct.time >= checkedProduct.time) {
            vipStateLiveData.setValue(ActionState.SUBSCRIBED)
        } else {
            if (currentProduct.time == -1) {
                vipStateLiveData.setValue(ActionState.HAVE_UPGRAD)
            } else {
                vipStateLiveData.setValue(ActionState.UPGRADEPRO)
            }
        }
    }

    val vipState: MutableLiveData<ActionState>
        get() = vipStateLiveData

    /**
     * The observer is bound to the owner's lifecycle; each true value re-queries purchases and
     * each false value marks loading as failed.
     */
    fun observeBilling(owner: LifecycleOwner) {
        statusLiveData.setValue(LoadState.LOADING)
        billingManager = ProStatus.getBillingManager()
        billingManager?.setListener(this)
        billingManager?.startConnection()

        val bm = billingManager
        bm?.getLiveData()?.observe(owner, Observer { isConnected ->
            if (isConnected) {
                // Results come back through onPurchasesQueried or onPurchasesUpdated on this
                // listener.
                billingManager?.queryActivePurchases()
            } else {
                statusLiveData.setValue(LoadState.FAIL)
            }
        })
    }

    val buttonState: MutableLiveData<RestoreState>
        get() = buttonStateLiveData

    val productsState: MutableLiveData<List<VCProduct>>
        get() = productsLiveData

    fun setSelectedProductId(id: String) {
        selectedProductId = id
    }

    val selectedProduct: VCProduct?
        get() {
            // Null when no products are loaded or none matches the selected id.
            val selectedProduct = productsLiveData.value?.find { it.id == selectedProductId }

            return selectedProduct
        }

    fun setSource(source: String) {
        this.source = source
    }

    /**
     * Answers the queryActivePurchases call made once billing connects.
     */
    override fun onPurchasesQueried(subscriptions: List<PurchaseRecord?>) {
        applySubscriptions(subscriptions)
    }

    override fun onPurchasesUpdated(purchases: List<PurchaseRecord?>) {
        DebugLog.d("probilling", "onPurchaseAvailable = $purchases")
        // purchaseAvailable becomes true only for updates after a purchase flow started here, and
        // is never reset by this class.
        if (purchaseLaunched) {
            purchaseAvailable = true
        }
        // Logging runs before applySubscriptions, which schedules its own main-thread work.
        launchInMain(Dispatchers.Main) {
            logSubscriptionEvent(purchases)
            applySubscriptions(purchases)
        }
    }

    /**
     * Uses the application context, so the toast does not depend on a live activity.
     */
    override fun onPurchasesCanceled() {
        Toast.makeText(
            RadioApp.getInstance(),
            RadioApp.getInstance().getString(R.string.subs_canceled), Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * An empty result only sets FAIL and leaves the previous product list in place; otherwise a
     * sorted copy is published before SUCCESS.
     */
    override fun onProductsQueried(products: List<VCProduct>) {
        launchInMain(Dispatchers.Main) {
            val sortedProducts = ArrayList<VCProduct>()
            sortedProducts.clear()
            sortedProducts.addAll(products)
            if (sortedProducts.isEmpty()) {
                statusLiveData.setValue(LoadState.FAIL)
                return@launchInMain
            }

            java.util.Collections.sort(sortedProducts, ProductTimeComparator())

            productsLiveData.setValue(sortedProducts)
            statusLiveData.setValue(LoadState.SUCCESS)
        }
    }
}
