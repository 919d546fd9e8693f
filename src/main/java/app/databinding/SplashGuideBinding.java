/*
 * Binds a bottom ConstraintLayout, a ViewPager2 for the guide pages, an IndicatorView and a next
 * button group. inflate builds the tree from the layout and always returns through bind, which
 * resolves the four children by id and builds the instance only when all are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import radio.fm.live.online.podcasts.player.free.podio.R;
import com.zhpan.indicator.IndicatorView;

import viewutil.ViewFinder;

/**
 * Holds the views of activity_splash_guide.
 */
public final class SplashGuideBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomContainer;

    /**
     * This binding sets no adapter on the pager; it only holds the reference.
     */
    @NonNull
    public final ViewPager2 guidePager;

    @NonNull
    public final IndicatorView indicator;

    @NonNull
    public final RelativeLayout nextButton;

    private SplashGuideBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomContainer,
            @NonNull ViewPager2 guidePager, @NonNull IndicatorView indicator, @NonNull RelativeLayout nextButton) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.guidePager = guidePager;
        this.indicator = indicator;
        this.nextButton = nextButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives no parent and no attach, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The fully qualified R here is the same class as the imported R, so this layout and all
        // ids in bind come from one table.
        View root = inflater.inflate(radio.fm.live.online.podcasts.player.free.podio.R.layout.activity_splash_guide,
                parent, false);
        // Attaching goes through addView rather than the inflater, so a true flag needs a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashGuideBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // If bottom is found but guide_content is not, id is left at R.id.guide_content. The
        // indicator and the next button are then never looked up, and the message names
        // guide_content.
        missingId: {
            id = R.id.bottom;
            ConstraintLayout bottomContainer = ViewFinder.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = radio.fm.live.online.podcasts.player.free.podio.R.id.guide_content;
            ViewPager2 guidePager = ViewFinder.findChildViewById(rootView, id);
            if (guidePager == null) {
                break missingId;
            }

            id = radio.fm.live.online.podcasts.player.free.podio.R.id.indicatorview;
            IndicatorView indicator = ViewFinder.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = radio.fm.live.online.podcasts.player.free.podio.R.id.next_btn;
            RelativeLayout nextButton = ViewFinder.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            // Only here is rootView cast to ConstraintLayout, after all four children exist.
            return new SplashGuideBinding((ConstraintLayout) rootView, bottomContainer, guidePager, indicator,
                    nextButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
