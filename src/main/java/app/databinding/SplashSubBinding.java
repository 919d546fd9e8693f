/*
 * Holds the seventeen child views of the activity_splash_sub layout: a banner pager with its
 * indicator, a ProAnimView, a switch with its group, a back button, next button text and group,
 * title views, and several content and notice texts. inflate builds the tree, optionally adds it
 * to the given parent with addView, and always returns through bind. bind checks the children in a
 * fixed order and leaves on the first absent one with a NullPointerException naming its resource.
 * Only then is the private constructor called.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.ProAnimView;
import viewutil.ViewFinder;

public final class SplashSubBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view under app_name_tv is held as an image view, not a text view.
     */
    @NonNull
    public final AppCompatImageView appNameImage;

    @NonNull
    public final RelativeLayout backButton;

    @NonNull
    public final IndicatorView indicator;

    @NonNull
    public final AppCompatTextView lookAllSub;

    @NonNull
    public final AppCompatTextView nextButtonText;

    @NonNull
    public final RelativeLayout nextGroup;

    /**
     * This ProAnimView uses the proanim_view id, while PriceSubDialogBinding finds its ProAnimView
     * under animation.
     */
    @NonNull
    public final ProAnimView proAnimView;

    @NonNull
    public final ConstraintLayout showGroup;

    /**
     * Typed as the platform android.widget.Switch, not an AppCompat switch.
     */
    @NonNull
    public final Switch switchButton;

    @NonNull
    public final RelativeLayout switchGroup;

    @NonNull
    public final LinearLayoutCompat titleGroup;

    @NonNull
    public final AppCompatTextView titleRight;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final AppCompatTextView contentText;

    @NonNull
    public final AppCompatTextView contentText2;

    @NonNull
    public final AppCompatTextView subNoticeText;

    /**
     * BannerViewPager is used raw, with no type argument, so callers get no compile-time item type
     * from this field.
     */
    @NonNull
    public final BannerViewPager viewPager;

    /**
     * Private and reached only from bind, which ensures none of the seventeen arguments is null.
     */
    private SplashSubBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView appNameImage,
            @NonNull RelativeLayout backButton, @NonNull IndicatorView indicator,
            @NonNull AppCompatTextView lookAllSub, @NonNull AppCompatTextView nextButtonText,
            @NonNull RelativeLayout nextGroup, @NonNull ProAnimView proAnimView,
            @NonNull ConstraintLayout showGroup, @NonNull Switch switchButton,
            @NonNull RelativeLayout switchGroup, @NonNull LinearLayoutCompat titleGroup,
            @NonNull AppCompatTextView titleRight, @NonNull AppCompatTextView cancelText,
            @NonNull AppCompatTextView contentText, @NonNull AppCompatTextView contentText2,
            @NonNull AppCompatTextView subNoticeText, @NonNull BannerViewPager viewPager) {
        this.rootView = rootView;
        this.appNameImage = appNameImage;
        this.backButton = backButton;
        this.indicator = indicator;
        this.lookAllSub = lookAllSub;
        this.nextButtonText = nextButtonText;
        this.nextGroup = nextGroup;
        this.proAnimView = proAnimView;
        this.showGroup = showGroup;
        this.switchButton = switchButton;
        this.switchGroup = switchGroup;
        this.titleGroup = titleGroup;
        this.titleRight = titleRight;
        this.cancelText = cancelText;
        this.contentText = contentText;
        this.contentText2 = contentText2;
        this.subNoticeText = subNoticeText;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashSubBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach: the root comes back detached and without layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashSubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not passed to the inflater. The root is added by addView below, so a
        // true flag with a null parent throws there.
        View root = inflater.inflate(R.layout.activity_splash_sub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashSubBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // With seventeen lookups, the one reported is the first missing in this order. For
        // example, if app_name_tv through title_right are found but tv_cancle is missing, id holds
        // R.id.tv_cancle, and the three text views and the viewpager after it are never checked.
        missingId: {
            id = R.id.app_name_tv;
            AppCompatImageView appNameImage = ViewFinder.findChildViewById(rootView, id);
            if (appNameImage == null) {
                break missingId;
            }

            id = R.id.back;
            RelativeLayout backButton = ViewFinder.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // R.id.indicatorview is the same id SplashGuideBinding binds. Each binding looks it up
            // from its own root.
            id = R.id.indicatorview;
            IndicatorView indicator = ViewFinder.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.look_suball;
            AppCompatTextView lookAllSub = ViewFinder.findChildViewById(rootView, id);
            if (lookAllSub == null) {
                break missingId;
            }

            // next_btn_text, next_group and tv_subnotice are also bound by PriceSubDialogBinding,
            // so these ids are shared across the two layouts.
            id = R.id.next_btn_text;
            AppCompatTextView nextButtonText = ViewFinder.findChildViewById(rootView, id);
            if (nextButtonText == null) {
                break missingId;
            }

            id = R.id.next_group;
            RelativeLayout nextGroup = ViewFinder.findChildViewById(rootView, id);
            if (nextGroup == null) {
                break missingId;
            }

            id = R.id.proanim_view;
            ProAnimView proAnimView = ViewFinder.findChildViewById(rootView, id);
            if (proAnimView == null) {
                break missingId;
            }

            id = R.id.show_group;
            ConstraintLayout showGroup = ViewFinder.findChildViewById(rootView, id);
            if (showGroup == null) {
                break missingId;
            }

            id = R.id.switch_btn;
            Switch switchButton = ViewFinder.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            id = R.id.switch_group;
            RelativeLayout switchGroup = ViewFinder.findChildViewById(rootView, id);
            if (switchGroup == null) {
                break missingId;
            }

            id = R.id.title_group;
            LinearLayoutCompat titleGroup = ViewFinder.findChildViewById(rootView, id);
            if (titleGroup == null) {
                break missingId;
            }

            id = R.id.title_right;
            AppCompatTextView titleRight = ViewFinder.findChildViewById(rootView, id);
            if (titleRight == null) {
                break missingId;
            }

            id = R.id.tv_cancle;
            AppCompatTextView cancelText = ViewFinder.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = R.id.tv_content;
            AppCompatTextView contentText = ViewFinder.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tv_content2;
            AppCompatTextView contentText2 = ViewFinder.findChildViewById(rootView, id);
            if (contentText2 == null) {
                break missingId;
            }

            id = R.id.tv_subnotice;
            AppCompatTextView subNoticeText = ViewFinder.findChildViewById(rootView, id);
            if (subNoticeText == null) {
                break missingId;
            }

            id = R.id.viewpager;
            BannerViewPager viewPager = ViewFinder.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The arguments follow the constructor's order, which matches the lookup order.
            // Swapping two AppCompatTextView arguments here would still compile but would put the
            // wrong view in a field.
            return new SplashSubBinding((ConstraintLayout) rootView, appNameImage, backButton, indicator,
                    lookAllSub, nextButtonText, nextGroup, proAnimView, showGroup, switchButton,
                    switchGroup, titleGroup, titleRight, cancelText, contentText, contentText2,
                    subNoticeText, viewPager);
        }
        // If id were not a valid resource, getResourceName itself would throw before the message
        // is built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
