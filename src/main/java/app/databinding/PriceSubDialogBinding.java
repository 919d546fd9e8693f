/*
 * Holds the views of the dialog_price_sub layout: a ProAnimView animation, app function and app
 * name texts, a close button group, the next button text and group, a recycler view and a
 * sub-notice text. inflate builds the tree, optionally adds it to a parent, and always hands the
 * root to bind. bind looks up the eight children by id in a fixed order and stops at the first
 * missing one with an exception that names it. Only a full set reaches the private constructor,
 * which stores each view in a final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.ProAnimView;
import viewutil.ViewFinder;

public final class PriceSubDialogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProAnimView animView;

    @NonNull
    public final AppCompatTextView appFunctionText;

    @NonNull
    public final AppCompatTextView appNameText;

    @NonNull
    public final RelativeLayout closeButton;

    @NonNull
    public final AppCompatTextView nextButtonText;

    @NonNull
    public final RelativeLayout nextGroup;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView subNoticeText;

    private PriceSubDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ProAnimView animView,
            @NonNull AppCompatTextView appFunctionText, @NonNull AppCompatTextView appNameText,
            @NonNull RelativeLayout closeButton, @NonNull AppCompatTextView nextButtonText,
            @NonNull RelativeLayout nextGroup, @NonNull RecyclerView recyclerView,
            @NonNull AppCompatTextView subNoticeText) {
        this.rootView = rootView;
        this.animView = animView;
        this.appFunctionText = appFunctionText;
        this.appNameText = appNameText;
        this.closeButton = closeButton;
        this.nextButtonText = nextButtonText;
        this.nextGroup = nextGroup;
        this.recyclerView = recyclerView;
        this.subNoticeText = subNoticeText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PriceSubDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached root: no parent, no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PriceSubDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches; the explicit addView below does. If attachToParent is true
        // and parent is null, that call throws.
        View root = inflater.inflate(R.layout.dialog_price_sub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PriceSubDialogBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // Order matters only for which id is reported. If animation through close are found but
        // next_btn_text is missing, id holds R.id.next_btn_text at the break, and next_group,
        // recyclerView and tv_subnotice are never looked up.
        missingId: {
            id = R.id.animation;
            ProAnimView animView = ViewFinder.findChildViewById(rootView, id);
            if (animView == null) {
                break missingId;
            }

            id = R.id.app_function;
            AppCompatTextView appFunctionText = ViewFinder.findChildViewById(rootView, id);
            if (appFunctionText == null) {
                break missingId;
            }

            id = R.id.app_name;
            AppCompatTextView appNameText = ViewFinder.findChildViewById(rootView, id);
            if (appNameText == null) {
                break missingId;
            }

            id = R.id.close;
            RelativeLayout closeButton = ViewFinder.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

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

            // R.id.recyclerView is the same id bound in BraneBexListBinding. Each binding looks it
            // up from its own root.
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_subnotice;
            AppCompatTextView subNoticeText = ViewFinder.findChildViewById(rootView, id);
            if (subNoticeText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all eight lookups succeed.
            return new PriceSubDialogBinding((ConstraintLayout) rootView, animView, appFunctionText,
                    appNameText, closeButton, nextButtonText, nextGroup, recyclerView, subNoticeText);
        }
        // The message uses the resource name, so the failing id can be read without mapping
        // numbers back.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
