/*
 * Holds typed references to the views of the splash subscription dialog, so callers reach them
 * without lookups. inflate creates the layout and passes its root to bind. bind finds each
 * required child by id and fails on the first one it cannot find. The root must be a
 * ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

/**
 * Holds the views of dialog_splash_sub.
 */
public final class DialogSplashSubBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView priceText;

    @NonNull
    public final AppCompatTextView actionButton;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView descriptionText;

    private DialogSplashSubBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView priceText, @NonNull AppCompatTextView actionButton, @NonNull AppCompatImageView closeButton, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView descriptionText) {
        this.rootView = rootView;
        this.priceText = priceText;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSplashSubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSplashSubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added by hand, so attachToParent set to true
        // needs a non-null parent. With a null parent, the root's layout_ attributes are not
        // applied.
        View root = inflater.inflate(R.layout.dialog_splash_sub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSplashSubBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the view it missed, so
        // the order of the lookups decides which view the error names. For example, if both
        // price_text and close_button are absent, only price_text is reported.
        missingId: {
            id = R.id.price_text;
            AppCompatTextView priceText = ViewFinder.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.action_button;
            AppCompatTextView actionButton = ViewFinder.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.close_button;
            AppCompatImageView closeButton = ViewFinder.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.title_text;
            AppCompatTextView titleText = ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            AppCompatTextView subtitleText = ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.description_text;
            AppCompatTextView descriptionText = ViewFinder.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new DialogSplashSubBinding((ConstraintLayout) rootView, priceText, actionButton, closeButton, titleText, subtitleText, descriptionText);
        }
        // getResourceName returns the full package:type/entry name, so a missing action button is
        // reported with a name ending in id/action_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
