/*
 * Holds typed references to the guide page's image, title and description. inflate creates
 * fragment_guide and passes its root to bind. bind checks each child by id and throws on the first
 * missing one, so a successful binding has all three views.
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
 * Holds the views of fragment_guide.
 */
public final class GuideBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView descText;

    private GuideBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView descText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.descText = descText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Adding the view by hand only when asked means a null parent is allowed only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideBinding bind(@NonNull View rootView) {
        int id;
        // The field names differ from the ids: guide_image fills imageView, guide_title fills
        // titleText, and guide_desc fills descText. An error therefore names the id, not the
        // field.
        missingId: {
            id = R.id.guide_image;
            AppCompatImageView imageView = ViewFinder.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.guide_title;
            AppCompatTextView titleText = ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.guide_desc;
            AppCompatTextView descText = ViewFinder.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if fragment_guide's root is not a
            // ConstraintLayout.
            return new GuideBinding((ConstraintLayout) rootView, imageView, titleText, descText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
