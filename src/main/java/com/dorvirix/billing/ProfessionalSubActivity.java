/*
 * Runs a subscription purchase screen with an auto-scrolling benefit banner, a price list, one
 * main action button and a toolbar that restyles as the page scrolls. onCreate binds the views and
 * connects the shared billing manager. When its live data reports a connection, active purchases
 * are queried. Each purchase callback stores the first purchase as currentSubscription and then
 * runs refreshPurchaseState on the UI thread, which queries product details once while none are
 * loaded. onProductsQueried sorts, filters and shows the products, and the selected row together
 * with the current subscription decides what the action button offers. Back presses go through a
 * retention dialog that offers a trial product to users with no subscription.
 */
package com.dorvirix.billing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import widget.EmptyStateView;

import billing.BillingListener;
import billing.BillingManager;

import app.core.AnalyticsTracker;
import app.init.AnalyticsManager;
import app.util.ActivityUtils;
import app.util.DebugLog;

import experiment.ExperimentConfig;
import pro.ProStatus;
import pro.ProductCatalog;
import billing.ProductTimeUnit;
import purchase.PurchaseRecord;
import adapter.Benefit;
import adapter.BenefitAdapter;
import app.podcast.ui.PriceAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

public class ProfessionalSubActivity extends AppCompatActivity implements BillingListener {

    /**
     * Set to true when refreshPurchaseState sends a product-details query, so later refreshes
     * don't send another while products are still null or empty. Only retryLoad clears it again.
     */
    private final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    // Advances the benefit banner every two seconds unless the user is dragging it.
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!userScrolling) {
                LinearLayoutManager lm = (LinearLayoutManager) bannerList.getLayoutManager();
                if (lm != null) {
                    int first = lm.findFirstVisibleItemPosition();
                    int last = lm.findLastVisibleItemPosition();
                    // The span seen while the first item is at position 0 becomes the reference
                    // width, starting from 3. For example, first 0 and last 2 store visibleCount
                    // 2, and that span of 2 is not above 2, so the banner scrolls to position 3
                    // and actually moves.
                    if (first == 0) {
                        visibleCount = last - first;
                    }
                    if ((last - first) <= visibleCount) {
                        last += 1;
                    }
                    Log.i("ProfessionalSubActivity", "view: " + (last - first) + " firstPosition:" + first + " lastPosition:" + last);
                    bannerList.smoothScrollToPosition(last);
                }
            }
            // Reposts even while the user drags, so the loop keeps running until onPause removes
            // it. onResume starts it again.
            handler.postDelayed(this, 2000);
        }
    };
    /**
     * The three tags are passed as the "where" argument of startPurchase and kept in
     * purchaseSource for analytics. The action button and resume use subscribeButtonTag, a
     * price-row click ends with priceTag, and the retention dialog uses retainTag.
     */
    private final String subscribeButtonTag = "订阅_订阅按钮";
    private final String priceTag = "订阅_价格";
    private final String retainTag = "订阅_挽留";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingManager billingManager;
    private RecyclerView bannerList;
    private Button actionButton;
    private TextView actionDesc;
    private PriceAdapter priceAdapter;
    /**
     * Raw list of VCProduct, null until the first non-empty product result. bindProducts sorts it
     * in place, and the code sets selection flags directly on its elements.
     */
    private List products;
    /**
     * First purchase from the latest query or update, or null when that list was empty.
     * updateSelection, updateRightText and the retention dialog all decide from it.
     */
    private PurchaseRecord currentSubscription;
    private EmptyStateView retryGroup;
    private AlertDialog abandonDialog;
    private TextView rightText;
    private ImageView backButton;
    private ImageView titleLogo;
    private NestedScrollView scrollView;
    /**
     * Set to true in bindViews and to false in onDestroy. Billing callbacks that reach
     * onProductsLoaded or refreshPurchaseState are dropped while it is false.
     */
    private boolean ready;
    private String purchaseSource;
    private boolean userScrolling = false;
    private int visibleCount = 3;
    private AnimatorSet pulseAnimator;
    private String fromSource = "";

    /**
     * A time of 0 (lifetime) is compared as 24, so lifetime sorts after month (1), quarter (3) and
     * year (12). For example, lifetime against year compares 24 with 12, which is positive, so
     * lifetime comes last.
     */
    private static int compareProducts(VCProduct v1, VCProduct v2) {
        int t1 = v1.getTime() == 0 ? 24 : v1.getTime();
        int t2 = v2.getTime() == 0 ? 24 : v2.getTime();
        return Integer.compare(t1, t2);
    }

    /**
     * Matches by substring, and the productId must not be null. A lifetime id gives 0, the time
     * of the lifetime product. Ids matching none of the four give -1, which never equals a product
     * time of 0 or more in updateSelection.
     */
    public static int getSubscriptionMonths(String productId) {
        if (productId.contains("pro.lifetime")) {
            return 0;
        }
        if (productId.contains("pro.sub.month")) {
            return 1;
        }
        if (productId.contains("pro.sub.year")) {
            return 12;
        }
        if (productId.contains("pro.sub.season")) {
            return 3;
        }
        return -1;
    }

    /**
     * The "from" extra becomes fromSource in onCreate. FLAG_ACTIVITY_NEW_TASK is added only when
     * the context is not an Activity, since a non-Activity context cannot start an activity into
     * an existing task.
     */
    public static void start2(Context activity, String from) {
        Intent intent = new Intent(activity, ProfessionalSubActivity.class);
        intent.putExtra("from", from);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onProductsQueried(final List products) {
        // Posted to the UI thread because onProductsLoaded touches views and the billing callback
        // thread is not guaranteed.
        runOnUiThread(() -> onProductsLoaded(products));
    }

    @Override
    public void onPurchasesQueried(List purchases) {
        // A plain query only refreshes state. onPurchasesUpdated also reports the purchase, using
        // the purchaseSource that startPurchase recorded.
        onSubscriptionUpdated(purchases);
    }

    @Override
    public void onPurchasesUpdated(List purchases) {
        reportPurchase(purchases);
        onSubscriptionUpdated(purchases);
    }

    @Override
    public void onPurchasesCanceled() {
        Toast.makeText(this, R.string.subs_canceled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Both the system back and the toolbar back arrow come here. showAbandonDialog decides
        // whether to finish or to show the offer.
        showAbandonDialog();
    }

    /**
     * Each Benefit gets its label, a 1-based index and an icon. The list order is the banner
     * order.
     */
    private List buildBenefits() {
        List<Benefit> list = new ArrayList<>();
        list.add(new Benefit(getString(R.string.remove_ads), 1, R.drawable.ic_pro_remove_ads));
        list.add(new Benefit(getString(R.string.car_mode), 2, R.drawable.ic_pro_card_mode));
        list.add(new Benefit(getString(R.string.unlimited_number_of_blogs_subscribed), 3, R.drawable.ic_pro_unlimited_subscribed));
        list.add(new Benefit(getString(R.string.unlimited_playlists), 4, R.drawable.ic_pro_unlimited_playlists));
        list.add(new Benefit(getString(R.string.exclusive_customer_service), 5, R.drawable.ic_pro_exclusive_customer_service));
        list.add(new Benefit(getString(R.string.more_new_features), 6, R.drawable.ic_pro_new_feature));
        return list;
    }

    /**
     * Run by the EmptyStateView retry action. It reconnects and clears loadingFlag so
     * refreshPurchaseState may query products again, then adds another lifecycle-bound observer
     * that routes the connection result to handleLoadResult.
     */
    private void retryLoad() {
        DebugLog.logger.log("subretry", "retry run");
        billingManager.startConnection();
        loadingFlag.set(false);
        billingManager.getLiveData().observe(this, result -> handleLoadResult((Boolean) result));
    }

    private void setupBannerList() {
        // Snapping lets both flings and the auto-scroll settle on a whole item.
        new LinearSnapHelper().attachToRecyclerView(bannerList);
        BenefitAdapter adapter = new BenefitAdapter(buildBenefits());
        bannerList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bannerList.setLayoutManager(layoutManager);
        bannerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging sets userScrolling, so autoScroll skips advancing while a finger is on
                // the banner. Idle clears it. Settling after a fling leaves it unchanged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (userScrolling) {
                            userScrolling = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        userScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The 130 dp threshold is converted to pixels on each call. headerShown makes each branch run
     * only when the threshold is crossed, not on every scroll event. For example, scrolling from
     * 100 dp to 140 dp applies the solid header, and going back to 120 dp restores the transparent
     * one. At exactly 130 dp neither branch runs.
     */
    private void updateHeaderStyle(ConstraintLayout root, View dividerLine, View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        DebugLog.logger.log("ProfessionalSubActivity", "oldy = " + oldScrollY + " y = " + scrollY);
        if (scrollY > ActivityUtils.dpToPx(RadioApp.getInstance(), 130) && !headerShown) {
            headerShown = true;
            root.setBackgroundColor(getColor(com.welnedor.mediation.sdk.R.color.colorWindowBg));
            dividerLine.setBackgroundColor(getColor(com.welnedor.mediation.sdk.R.color.colorWindowBg));
            // When isNightMode() is true, the window gets a light status bar flag plus the dark
            // back icon, black right text and black logo. Otherwise only the logo is set.
            if (isNightMode()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                backButton.setImageResource(R.drawable.ic_back);
                rightText.setTextColor(getColor(R.color.black));
                titleLogo.setImageResource(R.drawable.ic_pro_logo_black);
            } else {
                titleLogo.setImageResource(R.drawable.ic_pro_logo);
            }
        } else if (scrollY < ActivityUtils.dpToPx(RadioApp.getInstance(), 130) && headerShown) {
            headerShown = false;
            // Resource id 0 clears the logo image, so the transparent header shows no title.
            titleLogo.setImageResource(0);
            root.setBackgroundColor(android.R.color.transparent);
            rightText.setTextColor(getColor(R.color.white));
            backButton.setImageResource(R.drawable.ic_back_night);
            dividerLine.setBackgroundColor(0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Records which header style is currently applied, so updateHeaderStyle switches only on a
     * change.
     */
    boolean headerShown = false;

    /**
     * Uses the shared manager held by ProStatus and registers this activity as its listener until
     * onDestroy clears it. The observer is tied to this activity's lifecycle: a false result shows
     * the retry state, and a true one queries active purchases.
     */
    private void initBilling() {
        billingManager = ProStatus.billingManager;
        billingManager.setListener(this);
        billingManager.startConnection();
        billingManager.getLiveData().observe(this, result -> onBillingLoaded((Boolean) result));
    }

    /**
     * The full sorted list, trial products included, stays in this.products for findDefaultProduct
     * and selection. The adapter gets a copy without trial ids. Hottest products are marked
     * selected, but other flags are never cleared here.
     */
    private void bindProducts() {
        actionDesc.setVisibility(View.VISIBLE);
        List products = new ArrayList();
        Collections.sort(this.products, (v1, v2) -> compareProducts((VCProduct) v1, (VCProduct) v2));
        for (Object product : this.products) {
            if (((VCProduct) product).getHottest()) {
                ((VCProduct) product).setSelected(true);
            }
            if (!ProductCatalog.getTrialProductIds().contains(((VCProduct) product).getId())) {
                products.add(product);
            }
        }
        priceAdapter.submitList(products);
        priceAdapter.notifyDataSetChanged();
        updateSelection();
        // The scroll is posted 50 ms later instead of running now, so the new price rows can be
        // laid out before scrolling to the bottom.
        scrollView.postDelayed(() -> scrollDownForBanner(), 50);
    }

    private void scrollDownForBanner() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void setupScrollListener(ConstraintLayout root, View dividerLine) {
        // View.OnScrollChangeListener needs API 23. Below that, the header keeps its initial
        // transparent style.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateHeaderStyle(root, dividerLine, v, scrollX, scrollY, oldScrollX, oldScrollY));
        }
    }

    private void setupToolbar() {
        ConstraintLayout root = (ConstraintLayout) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleLogo = (ImageView) findViewById(R.id.iv_title);
        View dividerLine = (View) findViewById(R.id.vt1);
        backButton.setImageResource(R.drawable.ic_back_night);
        backButton.setOnClickListener(v -> onBackClicked(v));
        setupScrollListener(root, dividerLine);
        updateRightText();
        rightText.setOnClickListener(v -> onRightTextClicked(v));
    }

    private void bindViews() {
        actionButton = (Button) findViewById(R.id.professional_action);
        bannerList = (RecyclerView) findViewById(R.id.professional_sub_banner_rv);
        scrollView = (NestedScrollView) findViewById(R.id.professional_sub_scroll_view);
        actionDesc = (TextView) findViewById(R.id.professional_action_desc);
        // The button stays disabled until updateActionButton enables it. ready is set before
        // initBilling, so early billing callbacks are not dropped.
        retryGroup = new EmptyStateView(findViewById(R.id.price_group), () -> retryLoad());
        actionButton.setEnabled(false);
        ready = true;
        setupToolbar();
        initBilling();
    }

    private void setupWindow() {
        // Clears translucency and requests a fullscreen layout with a transparent status bar, so
        // content draws beneath the bar. updateHeaderStyle later toggles the light-status flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
    }

    protected boolean isNightMode() {
        Configuration config = this.getResources().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }

    private void setupPriceList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.professional_price_recyclerview);
        priceAdapter = new PriceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(priceAdapter);
        priceAdapter.setItemClickListener((view, position, item) -> onPriceSelected(view, position, (VCProduct) item));
    }

    /**
     * Returns the loaded product whose id equals the second trial id, so the trial id list needs
     * at least two entries. Returns null when no loaded product matches, and then back just
     * finishes.
     */
    private VCProduct findDefaultProduct() {
        for (Object obj : products) {
            VCProduct product = (VCProduct) obj;
            if (product.getId().equals(ProductCatalog.getTrialProductIds().get(1))) {
                return product;
            }
        }
        return null;
    }

    private void onAbandonCloseClicked(View view) {
        abandonDialog.dismiss();
        finish();
    }

    private void onTryFreeClicked(VCProduct product, View unused) {
        startPurchase(product.getId(), null, retainTag);
    }

    private void showAbandonDialog() {
        // The offer is shown only when there is no subscription and products have been loaded;
        // otherwise back finishes the activity. The dialog is built once and reused, so it keeps
        // the product it found on first build.
        if (currentSubscription == null && products != null) {
            VCProduct product = findDefaultProduct();
            if (product == null) {
                finish();
                return;
            }
            if (abandonDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.splash_sub_adandon, null);
                abandonDialog = new MaterialAlertDialogBuilder(this, R.style.MdDialog)
                        .setView(view)
                        .create();
                abandonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView priceView = view.findViewById(R.id.price);
                AppCompatImageView close = view.findViewById(R.id.abandon_close);
                bindAbandonNotice(view);
                // Each time unit picks its own "for free" string with the product price. Any unit
                // other than these three falls back to the yearly string.
                if (product.getTimeUnit() == ProductTimeUnit.MONTH) {
                    priceView.setText(String.format(getString(R.string.string_forfree_week), product.getPrice()));
                } else if (product.getTimeUnit() == ProductTimeUnit.QUARTER) {
                    priceView.setText(String.format(getString(R.string.string_forfree_quarter), product.getPrice()));
                } else if (product.getTimeUnit() == ProductTimeUnit.YEAR) {
                    priceView.setText(String.format(getString(R.string.string_forfree_year), product.getPrice()));
                } else {
                    priceView.setText(String.format(getString(R.string.string_forfree_year), product.getPrice()));
                }
                close.setOnClickListener(this::onAbandonCloseClicked);
                Button tryFree = view.findViewById(R.id.positive_button);
                tryFree.setText(getString(R.string.text_try_for_free));
                tryFree.setSelected(true);
                tryFree.setEnabled(true);
                tryFree.setOnClickListener(v -> onTryFreeClicked(product, v));
            }
            abandonDialog.show();
        } else {
            finish();
        }
    }

    private void bindAbandonNotice(View root) {
        // Variant "test_a" lists three benefits, and any other variant lists trial texts.
        // getVariant must not return null because equals is called on it.
        String way = ExperimentConfig.instance.getVariant();
        TextView one = root.findViewById(R.id.abondon_notice_one);
        TextView two = root.findViewById(R.id.abondon_notice_two);
        TextView three = root.findViewById(R.id.abondon_notice_three);
        if (way.equals("test_a")) {
            one.setText(getString(R.string.remove_ads));
            two.setText(getString(R.string.car_mode));
            three.setText(getString(R.string.unlimited_number_of_blogs_subscribed));
        } else {
            one.setText(getString(R.string.text_try_for_free));
            two.setText(getString(R.string.free_get_high));
            three.setText(getString(R.string.unlock_all_funtion_forsub));
        }
    }

    private void onResumeClicked(View view) {
        // Wired only when the selected product's time matches the current subscription and it is
        // not auto-renewing. It buys the same product id again with no product to replace.
        startPurchase(currentSubscription.getProductId(), null, subscribeButtonTag);
    }

    private void onSubscribeClicked(VCProduct product, View unused) {
        String productId = product.getId();
        PurchaseRecord purchase = currentSubscription;
        // The old id is passed only for an auto-renewing subscription, so launchPurchase treats it
        // as the product being replaced. Otherwise the purchase starts fresh.
        String oldId = purchase != null && purchase.isAutoRenewing() ? currentSubscription.getProductId() : null;
        startPurchase(productId, oldId, subscribeButtonTag);
    }

    private void onUpgradeClicked(VCProduct product, View unused) {
        String oldId = currentSubscription != null && currentSubscription.isAutoRenewing()
                ? currentSubscription.getProductId()
                : null;
        startPurchase(product.getId(), oldId, subscribeButtonTag);
    }

    /**
     * Stops the pulse and records where for reportPurchase before launching the billing flow, then
     * logs the attempt with fromSource.
     */
    private void startPurchase(String productId, String oldId, String where) {
        runOnUiThread(() -> cancelPulse());
        purchaseSource = where;
        billingManager.launchPurchase(this, productId, oldId);
        AnalyticsTracker.logDefaultEvent(productId, fromSource, where);
    }

    private void onContactUsClicked(DialogInterface unused, int which) {
        ActivityUtils.contactUs(this);
    }

    private void onRightTextClicked(View unused) {
        // Chooses the action by comparing the displayed text. The retrieve text opens a help
        // dialog with a contact button, and the manage text opens the management screen for the
        // current product.
        if (rightText.getText().toString().equals(getString(R.string.dialog_retrieve))) {
            TextView button = new AlertDialog.Builder(this)
                    .setTitle(R.string.professional_recover_title)
                    .setMessage(R.string.professional_recover_description)
                    .setPositiveButton(R.string.contact_us, (dialog, which) -> onContactUsClicked(dialog, which))
                    .show().getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                // getButton returns the button only after show(), which is why the color is set on
                // the result of show().
                button.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        } else if (rightText.getText().toString().equals(getString(R.string.manage))) {
            if (currentSubscription != null) {
                ManageProfessionalActivity.start(this, currentSubscription.getProductId());
            }
        }
    }

    private void onBackClicked(View unused) {
        onBackPressed();
    }

    /**
     * cancel() can leave the button partly scaled, so a 60 ms animation returns the scale and
     * rotation to rest.
     */
    private void cancelPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            actionButton
                    .animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .rotation(0.0f)
                    .setDuration(60)
                    .start();
        }
    }

    /**
     * Times are 0 for lifetime and 1, 3 or 12 for months. With no current product, the button buys
     * the target. A lifetime current disables it. The same time disables it or offers resume,
     * depending on auto-renewal. A longer target offers upgrade, and a shorter target disables it.
     * For example, current 12 with target 1 gives thanks, and current 12 with lifetime target 0
     * also falls to the last branch, since 12 < 0 is false.
     */
    private void updateActionButton(VCProduct targetProduct, VCProduct current) {
        if (current == null) {
            if (targetProduct == null) {
                return;
            }
            actionButton.setEnabled(true);
            if (targetProduct.getTime() == 0) {
                actionButton.setText(R.string.upgrade_pro);
            } else {
                actionButton.setText(R.string.continue_string);
            }
            actionButton.setOnClickListener(v -> onSubscribeClicked(targetProduct, v));
        } else if (current.getTime() == 0) {
            if (currentSubscription != null) {
                actionButton.setEnabled(false);
                actionButton.setText(R.string.thank_for_professional_lifetime);
            }
        } else if (targetProduct.getTime() == current.getTime()) {
            if (currentSubscription != null && currentSubscription.isAutoRenewing()) {
                actionButton.setEnabled(false);
                actionButton.setText(R.string.thank_for_subscribe);
            } else {
                actionButton.setEnabled(true);
                actionButton.setText(R.string.subs_resume);
                actionButton.setOnClickListener(v -> onResumeClicked(v));
            }
        } else if (current.getTime() < targetProduct.getTime()) {
            actionButton.setEnabled(true);
            actionButton.setText(R.string.upgrade);
            actionButton.setOnClickListener(v -> onUpgradeClicked(targetProduct, v));
        } else {
            actionButton.setEnabled(false);
            actionButton.setText(R.string.thank_for_subscribe);
        }
        // A disabled button stops pulsing. An enabled one gets a pulse that scales 1.0 to 1.1 and
        // back, repeating without end every 1000 ms, and a new pulse is built only when none is
        // running.
        if (!actionButton.isEnabled()) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                actionButton
                        .animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .rotation(0.0f)
                        .setDuration(60)
                        .start();
            }
        } else {
            if (pulseAnimator == null || !pulseAnimator.isRunning()) {
                ValueAnimator fadeAnim1 = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 1.1f, 1.0f);
                ValueAnimator fadeAnim2 = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 1.1f, 1.0f);
                fadeAnim1.setRepeatMode(ValueAnimator.REVERSE);
                fadeAnim2.setRepeatMode(ValueAnimator.REVERSE);
                fadeAnim1.setRepeatCount(-1);
                fadeAnim2.setRepeatCount(-1);
                pulseAnimator = new AnimatorSet();
                pulseAnimator.playTogether(fadeAnim1, fadeAnim2);
                pulseAnimator.setDuration(1000);
                pulseAnimator.start();
            }

        }
    }

    /**
     * An inactive subscription leaves the previous text in place, so the right-hand action stays
     * as it was.
     */
    private void updateRightText() {
        if (currentSubscription == null) {
            rightText.setText(getString(R.string.dialog_retrieve));
            return;
        }
        if (currentSubscription.isActive()) {
            rightText.setText(getString(R.string.manage));
        }
    }

    /**
     * Keeps exactly one selected product, matched by id, across the full list including trial
     * products.
     */
    private void selectProduct(VCProduct item) {
        for (Object obj : products) {
            VCProduct product = (VCProduct) obj;
            product.setSelected(item.getId().equals(product.getId()));
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * When several products are flagged selected, the last one in sorted order wins. current is
     * the product whose time equals the months derived from the subscription id; an id containing
     * "pro.sub.year" gives 12 and matches the yearly product. The button stays unchanged when
     * nothing is selected.
     */
    private synchronized void updateSelection() {
        if (products == null) {
            return;
        }
        VCProduct selected = null;
        VCProduct current = null;

        for (Object obj : products) {
            VCProduct product = (VCProduct) obj;
            if (product.getSelected()) {
                selected = product;
            }
            if (currentSubscription != null && getSubscriptionMonths(currentSubscription.getProductId())
                    == product.getTime()) {
                current = product;
            }
        }
        if (selected == null) {
            return;
        }
        updateActionButton(selected, current);
    }

    /**
     * Only the first purchase is reported. Days are whole days since the first install, rounded
     * down: an install 36 hours ago gives "d1", and a failed lookup leaves "d-1".
     */
    private void reportPurchase(List purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        String id = ((PurchaseRecord) purchases.get(0)).getProductId();
        int days = -1;
        try {
            long installTime = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).firstInstallTime;
            days = (int) ((System.currentTimeMillis() - installTime) / (24L * 3600000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map params = new HashMap<>();
        params.put("from", fromSource);
        params.put("which", purchaseSource);
        params.put("subscription", id);
        params.put("days_since_install", "d" + days);
        AnalyticsManager.sendEvent("purchase_completed", params);
        AnalyticsTracker.logEventPriority(id, fromSource, purchaseSource);
    }

    /**
     * Runs on every purchase callback. Products are queried only when none are loaded and no query
     * is pending.
     */
    private void refreshPurchaseState() {
        if (!ready) {
            return;
        }
        updateRightText();
        updateSelection();
        if (!loadingFlag.get()) {
            if (products == null || products.isEmpty()) {
                loadingFlag.set(true);
                List ids = ProStatus.instance.getProductIds();
                List queryIds;
                // Queries the ids configured in ProStatus when it has any, and otherwise the
                // catalog defaults.
                if (ProStatus.hasProductIds()) {
                    queryIds = ids;
                } else {
                    queryIds = ProductCatalog.getDefaultProductIds();
                }
                billingManager.queryProductDetails(queryIds);
            }
        }
    }

    private void onPriceSelected(View view, int position, VCProduct item) {
        selectProduct(item);
        updateSelection();
        // An enabled button is clicked at once, which starts a purchase and sets purchaseSource to
        // subscribeButtonTag. It is then overwritten with priceTag, so logDetailEvent and a later
        // reportPurchase see priceTag.
        if (actionButton.isEnabled()) {
            actionButton.callOnClick();
            purchaseSource = priceTag;
        }
        AnalyticsTracker.logDetailEvent(item.getId(), fromSource, purchaseSource);
    }

    /**
     * On a failed connection, billing is set up again before purchases are queried. Either way,
     * purchases are queried next.
     */
    private void handleLoadResult(Boolean result) {
        if (!result) {
            initBilling();
            billingManager.queryActivePurchases();
        } else {
            billingManager.queryActivePurchases();
        }
    }

    private void onProductsLoaded(List products) {
        if (!ready) {
            return;
        }
        // An empty result shows the retry state and keeps any earlier products. loadingFlag stays
        // set, so only retryLoad allows another query.
        if (products.isEmpty()) {
            retryGroup.showContent(false);
        } else {
            retryGroup.showContent(true);
            this.products = products;
            bindProducts();
        }
    }

    /**
     * A failed connection shows the retry state and blanks and disables the action button. Success
     * moves on to the purchases query.
     */
    private void onBillingLoaded(Boolean loaded) {
        if (!loaded) {
            retryGroup.showContent(false);
            DebugLog.logger.log("subretry", "load false");
            actionButton.setEnabled(false);
            actionButton.setText("");
        } else {
            billingManager.queryActivePurchases();
        }
    }

    private void onSubscriptionUpdated(List purchases) {
        // The list must not be null. Only its first purchase counts as the current subscription.
        if (purchases.isEmpty()) {
            currentSubscription = null;
        } else {
            currentSubscription = (PurchaseRecord) purchases.get(0);
        }
        runOnUiThread(() -> refreshPurchaseState());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
        setContentView(R.layout.activity_professional_sub_layout);
        // fromSource becomes null when the starting intent has no "from" extra.
        fromSource = getIntent().getStringExtra("from");
        bindViews();
        setupPriceList();
        initBilling();
        setupBannerList();
        AnalyticsTracker.trackPageEntry(fromSource);
    }

    @Override
    protected void onDestroy() {
        // ready is cleared and the listener detached before teardown, so late billing callbacks do
        // not touch this activity's views. The result code 101 is set for the caller.
        ready = false;
        billingManager.setListener(null);
        setResult(101);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner loop while the screen is not in the foreground.
        handler.removeCallbacks(autoScroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the banner loop, whose first step runs two seconds after each resume.
        handler.postDelayed(autoScroll, 2000);
    }
}
