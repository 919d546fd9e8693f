/*
 * Shows a subscriber's current plan and what it includes, and leads the user toward cancelling it.
 * onCreate fills a vertical benefit list, then asks the billing manager for subscription details
 * of the product id from the launching intent, and on the main thread writes the plan length and
 * either an expiry date or the free-user text. Tapping cancel builds a dialog once, and a runnable
 * posted on the main-thread handler advances its horizontal benefit carousel; dismissing the
 * dialog or destroying the activity clears that handler. Confirming in the dialog hands off to the
 * billing manager's subscription management and records an analytics event.
 */
package com.dorvirix.billing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import billing.BillingManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pro.ProStatus
import pro.ProductCatalog

import app.core.AnalyticsTracker

import adapter.Benefit
import adapter.BenefitAdapter

import radio.fm.live.online.podcasts.player.free.podio.R

class ManageProfessionalActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Taken from ProStatus in onCreate; later code dereferences it with !!, so it must be set
     * before the account status is read or a cancel is confirmed.
     */
    private var billingManager: BillingManager? = null
    private var titleView: TextView? = null
    private var expireDateView: TextView? = null
    /**
     * Product id from the "sku" intent extra; used both to pick the product to query and to find
     * the catalog entry whose months are shown.
     */
    private var sku: String? = ""
    /**
     * Built lazily on the first cancel tap and reused after that, so its views and listeners are
     * wired only once.
     */
    private var cancelDialog: AlertDialog? = null
    /**
     * Points at the carousel inside the cancel dialog, not at the page's own list; it stays null
     * until the dialog is first built, so scrollRunnable must not be posted before then.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * True from the moment the user drags the carousel until it goes idle again; a fling keeps it
     * true while settling.
     */
    private var scrolling = false
    /**
     * Main-thread handler that drives the carousel loop; all of its pending callbacks are cleared
     * together on dismiss and on destroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Advances the benefit carousel every 2 seconds unless the user is dragging it
    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (!scrolling) {
                (recyclerView!!.layoutManager as LinearLayoutManager?)?.apply {
                    val first = findFirstVisibleItemPosition()
                    val last = findLastVisibleItemPosition()
                    // Steps one past the last visible item when last - first <= 3, otherwise
                    // targets the last visible one; for example first 0 and last 2 scrolls to 3,
                    // while first 0 and last 5 scrolls to 5.
                    val nextItem = if (last - first <= 3) {
                        last + 1
                    } else {
                        last
                    }
                    recyclerView!!.smoothScrollToPosition(nextItem)
                }
            }
            // Reposts itself whether or not it scrolled, so the loop keeps running until
            // removeCallbacksAndMessages clears it.
            handler.postDelayed(this, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_professional)
        titleView = findViewById(R.id.tv_product_title)
        expireDateView = findViewById(R.id.tv_subs_expire_date)
        findViewById<View>(R.id.ic_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener(this)
        setupPrivilegeList()

        billingManager = ProStatus.billingManager
        sku = intent.getStringExtra("sku")
        // Only catalog products whose id equals sku are added, so the list is empty when sku is
        // null or matches nothing.
        val skuDetailsParams = mutableListOf<QueryProductDetailsParams.Product>()
        val skuList = ProductCatalog.getSkuList()
        for (i in 0 until skuList.size) {
            if (skuList[i].getProductId() == sku) {
                val skuParams = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuList[i].getProductId())
                    .setProductType(skuList[i].getType())
                    .build()
                skuDetailsParams.add(skuParams)
            }
        }
        MainScope().launch {
            // The query result may be null, and that null ends the coroutine at the await below.
            val d = async {
                val subsDetailList = billingManager?.querySkuDetailsByType(
                    BillingClient.ProductType.SUBS,
                    skuDetailsParams
                )
                return@async subsDetailList
            }

            // A null result stops here; a non-empty result must contain sku or the coroutine
            // stops, while an empty list goes on to the display step.
            val result = d.await() ?: return@launch
            if (result.isNotEmpty()) {
                result.find {
                    it.productId == sku
                } ?: return@launch
            }
            withContext(Dispatchers.Main) {

                // Months come from ProStatus.skuList rather than from the query result; with no
                // match the title and date stay unchanged. The local sku shadows the field, hence
                // the qualified this@ reference.
                val sku = ProStatus.skuList.find { it.getProductId() == this@ManageProfessionalActivity.sku }
                    ?: return@withContext
                // Both branches give the count followed by the month text, so 1 yields "1 " plus
                // that text and 3 yields "3 " plus it.
                val months = if (sku.getMonths() == 1) {
                    "1 ${getString(R.string.tv_month)}"
                } else {
                    "${sku.getMonths()} ${getString(R.string.tv_month)}"
                }
                titleView?.text = months
                val accountStatus = billingManager!!.getAccountStatus()
                if (accountStatus != null) {
                    // State 2 shows the free-user text and any other state shows the expiry date;
                    // nothing is written when the account status is null.
                    when (accountStatus.getState()) {
                        2 -> {
                            expireDateView?.setText(R.string.for_free_user)
                        }
                        else -> {
                            // The expire time is widened to Long and read by Date as milliseconds
                            // since the epoch, then formatted in the default locale's date style.
                            val dateFormat: DateFormat = DateFormat.getDateInstance()
                            expireDateView?.text =
                                dateFormat.format(Date(accountStatus.getExpireTime().toLong()))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the six carousel entries for the cancel dialog, each with a label string, the numbers
     * 1 through 6 in order, and an icon; the order here is the order in the carousel.
     */
    private fun createPrivilegeItems(): MutableList<Benefit> {
        val itemList = mutableListOf<Benefit>()
        val item1 = Benefit(
            getString(R.string.remove_ads),
            1,
            R.drawable.ic_pro_remove_ads
        )
        itemList.add(item1)
        val item2 = Benefit(
            getString(R.string.car_mode),
            2,
            R.drawable.ic_pro_card_mode
        )
        itemList.add(item2)
        val item3 =
            Benefit(
                getString(R.string.unlimited_number_of_blogs_subscribed),
                3,
                R.drawable.ic_pro_unlimited_subscribed
            )
        itemList.add(item3)
        val item4 = Benefit(
            getString(R.string.unlimited_playlists),
            4,
            R.drawable.ic_pro_unlimited_playlists
        )
        itemList.add(item4)
        val item5 = Benefit(
            getString(R.string.exclusive_customer_service),
            5,
            R.drawable.ic_pro_exclusive_customer_service
        )
        itemList.add(item5)
        val item6 = Benefit(
            getString(R.string.more_new_features),
            6,
            R.drawable.ic_pro_new_feature
        )
        itemList.add(item6)
        return itemList
    }


    /**
     * Called once, right after recyclerView is found in the dialog view: a snap helper makes each
     * scroll settle on an item, the adapter is fed by createPrivilegeItems, the layout is
     * horizontal, and a scroll listener keeps the scrolling flag in step with user drags.
     */
    private fun setupRecyclerView() {
        val lmSnap = LinearSnapHelper()
        lmSnap.attachToRecyclerView(recyclerView)
        val adapter = BenefitAdapter(createPrivilegeItems())
        recyclerView!!.adapter = adapter
        // Sets the horizontal layout manager
        val myLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recyclerView!!.layoutManager = myLayoutManager
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only dragging sets the flag and only idle clears it, so the loop's own smooth
                // scrolls never pause it, but a user drag pauses it until motion stops.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (scrolling) {
                            scrolling = false
                        }
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrolling = true
                    }
                    else -> {
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Fills the page's vertical list with six title and description pairs; this list lives in the
     * activity layout, apart from the dialog carousel that shares its id.
     */
    private fun setupPrivilegeList() {
        val itemList = mutableListOf<PrivilegeItem>()
        itemList.add(
            PrivilegeItem(
                R.string.remove_ads,
                R.string.remove_ads_desc
            )
        )
        itemList.add(
            PrivilegeItem(
                R.string.car_mode,
                R.string.car_mode_desc
            )
        )
        itemList.add(
            PrivilegeItem(
                R.string.unlimited_number_of_blogs_subscribed,
                R.string.unlimit_subs_count
            )
        )
        itemList.add(
            PrivilegeItem(
                R.string.unlimited_playlists,
                R.string.unlimit_list_count
            )
        )
        itemList.add(
            PrivilegeItem(
                R.string.exclusive_customer_service,
                R.string.customer_support_desc
            )
        )
        itemList.add(
            PrivilegeItem(
                R.string.more_new_features,
                R.string.enjoy_new_features_desc
            )
        )

        // Looked up on the activity, so this finds the page list, whereas the recyclerView field
        // is set from the dialog's view.
        val rv = findViewById<RecyclerView>(R.id.recyclerView)!!
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = PrivilegeAdapter(itemList)
        rv.adapter = adapter

    }

    /**
     * Looks up both text views once at creation so that binding does no further lookups.
     */
    private class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView
        val descView: TextView

        init {
            nameView = itemView.findViewById(R.id.tv_name)!!
            descView = itemView.findViewById(R.id.tv_desc)!!
        }
    }

    private class PrivilegeAdapter(val itemList: List<PrivilegeItem>) :
        RecyclerView.Adapter<PrivilegeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_manage_privilege_item, parent, false)
            return PrivilegeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * position indexes itemList directly and stays in range because getItemCount returns its
         * size.
         */
        private fun bindItem(holder: PrivilegeViewHolder, position: Int) {
            val item = itemList[position]
            holder.nameView.setText(item.titleRes)
            holder.descView.setText(item.descRes)
        }

    }

    /**
     * Holds string resource ids rather than text; the holder resolves them through setText.
     */
    private class PrivilegeItem(var titleRes: Int, var descRes: Int)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ic_back -> {
                finish()
            }
            R.id.tv_cancel -> {
                if (cancelDialog == null) {
                    val dv = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_subs, null)
                    cancelDialog = AlertDialog.Builder(this).setView(dv).create()
                    // With the window background cleared, only the inflated layout's own
                    // background is drawn as the dialog's shape.
                    cancelDialog!!.window!!.decorView.background = null
                    dv.findViewById<View>(R.id.ic_close)!!.setOnClickListener {
                        cancelDialog!!.dismiss()
                    }
                    dv.findViewById<View>(R.id.btn_keep)!!.setOnClickListener {
                        cancelDialog!!.dismiss()
                    }
                    // Confirm path: dismiss first, then open subscription management, then log the
                    // account state; -1, -1 and "noset" are logged when there is no account
                    // status.
                    dv.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener {
                        cancelDialog!!.dismiss()
                        billingManager!!.openSubscriptionManagement(this@ManageProfessionalActivity, null)
                        val accountStatus = billingManager!!.getAccountStatus()
                        if (accountStatus != null) {
                            AnalyticsTracker.trackCancelSubscription(
                                accountStatus.getState(),
                                accountStatus.getCode(),
                                accountStatus.getInfo().toString()
                            )
                        } else {
                            AnalyticsTracker.trackCancelSubscription(-1, -1, "noset")
                        }
                    }
                    recyclerView = dv.findViewById(R.id.recyclerView)
                    setupRecyclerView()
                    // Dismissing clears every callback on the handler and stops the carousel loop;
                    // the next show posts it again.
                    cancelDialog!!.setOnDismissListener {
                        handler.removeCallbacksAndMessages(null)
                    }
                }
                cancelDialog!!.show()
                // Posted on every tap after show, so the first advance comes two seconds after the
                // dialog appears.
                handler.postDelayed(scrollRunnable, 2000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the carousel loop so it cannot run against views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity, sku: String?) {
            val intent = Intent(activity, ManageProfessionalActivity::class.java)
            intent.putExtra("sku", sku)
            activity.startActivity(intent)
        }
    }
}
