/*
 * Shows a podcast's details with a subscribe toggle, an expandable description, episode tabs and a
 * bottom banner ad. The podcast arrives either as a Parcelable extra or, from a link, as an "id"
 * query parameter that PodcastDetailViewModel loads. Both routes end in bindPodcast, which fills
 * the header and observes the subscription state. Half a second later it builds the tab pager from
 * the view model's episode tabs. onResume either hides the banner area, or loads and shows the
 * banner and then raises the pager by the banner's height.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welnedor.mediation.sdk.distribution.MediationAdapter;
import com.welnedor.mediation.sdk.distribution.SimpleCallback;

import java.util.List;

import app.core.NotificationCheckHelper;
import app.core.UserGuideHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.PodcastDetailViewModel;

import app.util.DebugLog;
import app.util.ImageLoader2;
import app.util.IntentHelper;

import app.podcast.ui.TabPagerAdapter;

public class PodcastDetailActivity extends StatBaseActivity implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;

    private TextView publisherView;
    private TextView descView;

    private ImageView expandView;

    private Button subscribeButton;

    private TabLayout tabLayout;

    private ViewPager2 viewPager;

    private View progressView;

    private FrameLayout bannerGroup;

    @Override
    protected void initData() {
        // initData reads the view fields, so it relies on initViews having run first.
        Intent intent = getIntent();
        Podcast podcast = intent.getParcelableExtra("post_data");

        // Without a parceled podcast, the id comes from the launch URI. For example, a URI ending
        // in "?id=123" loads podcast 123, after loading is disabled on the view model. If there is
        // no URI or no id, the screen closes.
        if (podcast == null) {
            progressView.setVisibility(View.VISIBLE);
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return;
            }
            String id = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(id)) {
                finish();
                return;
            }
            ((PodcastDetailViewModel) viewModel).getDetailData().observe(this, podcasts -> onPodcastsLoaded((List) podcasts));
            ((PodcastDetailViewModel) viewModel).setLoadEnabled(false);
            ((PodcastDetailViewModel) viewModel).loadPodcastById(id);
        } else {
            bindPodcast(podcast);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_podcast_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.tv_title);
        publisherView = findViewById(R.id.tv_publisher);
        subscribeButton = findViewById(R.id.btn_subscribe);
        descView = findViewById(R.id.tv_desc);
        expandView = findViewById(R.id.btn_expand);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        progressView = findViewById(R.id.detail_progress_circular);

        bannerGroup = findViewById(R.id.banner_group);
        // The button ignores taps until updateSubscribeState has received a subscription state.
        subscribeButton.setClickable(false);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(PodcastDetailViewModel.class);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar title is cleared, so the podcast title appears only in titleView.
        toolbar.setTitle("");
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onPodcastsLoaded(List podcasts) {
        // The spinner is hidden even when the result is empty. In that case the method returns
        // before bindPodcast, so the header stays unfilled.
        progressView.setVisibility(View.INVISIBLE);
        if (podcasts == null || podcasts.isEmpty()) {
            return;
        }
        // Only the first podcast in the result is shown.
        bindPodcast((Podcast) podcasts.get(0));
    }

    private void onBackClicked(View view) {
        // finishAfterTransition lets a shared-element return transition run, if one was set up.
        finishAfterTransition();
    }

    private void showSubscribeTip() {
        UserGuideHelper userGuideHelper = new UserGuideHelper();
        userGuideHelper.showSubscribeGuide(this, subscribeButton);
    }

    /**
     * Called on each emission of the subscription LiveData. A null value is treated as not
     * subscribed.
     */
    private void updateSubscribeState(Boolean isSubscribed) {
        subscribeButton.setVisibility(View.VISIBLE);
        subscribeButton.setClickable(true);

        if (isSubscribed == null) {
            isSubscribed = false;
        }
        if (isSubscribed) {
            subscribeButton.setText(R.string.subscribed);
        } else {
            subscribeButton.setText(R.string.subscribe);
            // Posting to the button runs the guide after the button has been laid out. The tip is
            // shown on every emission that reports the unsubscribed state.
            subscribeButton.post(this::showSubscribeTip);
        }
        // onClick reads this selected flag to choose between subscribe and unsubscribe.
        subscribeButton.setSelected(isSubscribed);
    }

    private static void bindTabTitle(List<TabPagerAdapter.TabInfo> tabInfos, TabLayout.Tab tab, int position) {
        tab.setText(tabInfos.get(position).titleRes);
    }

    /**
     * The podcast is bound to the view model before the episode tabs are requested, so the tabs
     * belong to this podcast.
     */
    private void setupPager(Podcast podcast) {
        ((PodcastDetailViewModel) viewModel).bindPodcast(podcast);
        List tabs = ((PodcastDetailViewModel) viewModel).getEpisodeTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(this, tabs);
        // Stops ViewPager2 from saving and restoring its own state. The pager is rebuilt from the
        // view model instead.
        viewPager.setSaveEnabled(false);

        viewPager.setAdapter(adapter);
        // The mediator labels each tab by position from the same list the adapter was built from,
        // so titles and pages stay aligned.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabTitle(tabs, tab, position));
        tabLayoutMediator.attach();
    }


    private void bindPodcast(Podcast podcast) {
        ImageLoader2.loadImage(iconView, podcast.thumbnail);
        titleView.setText(podcast.title);
        publisherView.setText(podcast.publisher);
        String desc = podcast.description;
        if (!TextUtils.isEmpty(desc)) {
            // Newlines become break tags, so multi-line descriptions keep their line breaks after
            // HTML parsing.
            desc = desc.replace("\n", "<br>");
        }
        // A null description renders as empty text instead of being passed to Html.fromHtml.
        descView.setText(Html.fromHtml(desc == null ? "" : desc));
        descView.setMovementMethod(LinkMovementMethod.getInstance());

        // Both buttons share this activity's onClick, which tells them apart by view id. The
        // subscription state is observed for podcast.id.
        subscribeButton.setOnClickListener(this);
        expandView.setOnClickListener(this);

        ((PodcastDetailViewModel) viewModel).observeSubscriptionState(podcast.id).observe(this, value -> updateSubscribeState((Boolean) value));
        // The Handler belongs to the thread calling bindPodcast, and it runs setupPager 500 ms
        // later.
        new Handler().postDelayed(() -> setupPager(podcast), 500);
    }


    private void loadBannerAd() {
        // If the banner is already loaded, it is shown at once. Otherwise a load starts, and the
        // callback below shows the banner when the load succeeds.
        if (AdManager.isLoaded("ad_banner")) {
            AdManager.show(this, bannerGroup, "ad_banner");
        } else {
            AdManager.load(this, "ad_banner");
        }

        // This runs on every resume, so the callback and the layout listener below are registered
        // again each time.
        AdManager.setCallback("ad_banner", new SimpleCallback() {

            @Override
            public void onLoadSuccess(MediationAdapter adapter) {
                super.onLoadSuccess(adapter);
                AdManager.show(PodcastDetailActivity.this, bannerGroup, "ad_banner");
            }
        });
        // Once the banner has a height, lift the pager above it
        bannerGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener fires on each layout pass until the banner has a nonzero height. It
                // then sets the pager's bottom margin to that height, for example a 50 px banner
                // gives a 50 px margin, and removes itself.
                if (bannerGroup.getHeight() > 0) {
                    int height = bannerGroup.getHeight();
                    DebugLog.logger.debug("adBannerGroup", "adBannerGroup height = " + height);
                    // The cast needs the pager's layout params to be CoordinatorLayout params. Any
                    // other parent layout makes it throw.
                    ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                    params.bottomMargin = height;
                    viewPager.setLayoutParams(params);
                    bannerGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same transition-aware finish as the toolbar button.
        finishAfterTransition();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_expand) {
            // A max of 100 lines marks the expanded state, and any other value counts as
            // collapsed, so the first tap expands. The arrow is rotated 180 degrees while expanded
            // and reset on collapse.
            if (descView.getMaxLines() == 100) {
                descView.setMaxLines(3);
                expandView.setRotationX(0.0F);
            } else {
                descView.setMaxLines(100);
                expandView.setRotationX(180.0F);
            }
        } else if (id == R.id.btn_subscribe) {

            // The selected flag set by updateSubscribeState decides the action. The button text is
            // not changed here; it follows the observed state.
            if (subscribeButton.isSelected()) {
                ((PodcastDetailViewModel) viewModel).unsubscribe();
                IntentHelper.showToast(this, R.string.removed_subscription);
            } else {
                ((PodcastDetailViewModel) viewModel).subscribe(this);
                // After subscribing, NotificationCheckHelper runs its podcast notification check.
                NotificationCheckHelper.checkPodcastNotification(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.options_menu_podcast_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            ((PodcastDetailViewModel) viewModel).sharePodcast(this);
        }
        // Returns true for every item, not only share.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If either AdManager check is true, both the banner and its parent are hidden and no ad
        // is requested.
        if (AdManager.isAdAway() || AdManager.isNativeAdShowAble()) {
            ((ViewGroup) bannerGroup.getParent()).setVisibility(View.GONE);
            bannerGroup.setVisibility(View.GONE);
        } else {
            loadBannerAd();
        }

    }

}
