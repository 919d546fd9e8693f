/*
 * Holds the views of the dialog_bottom_play_more layout: a cancel text, an icon view and a line
 * view, a more group, and the podcast author text, icon image and name text. Either inflate
 * overload builds the tree and passes the root to bind, which resolves the seven children by id in
 * a fixed order and only then calls the private constructor. A failed lookup ends bind with a
 * NullPointerException that names the missing resource, so a returned binding never holds a null
 * field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

public final class PlayMoreDialogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView cancelText;

    /**
     * Kept as a plain View, so bind accepts any view type that carries the icon id.
     */
    @NonNull
    public final View iconView;

    /**
     * Also a plain View: bind only checks that it is present.
     */
    @NonNull
    public final View lineView;

    @NonNull
    public final LinearLayoutCompat moreGroup;

    @NonNull
    public final AppCompatTextView authorText;

    @NonNull
    public final ShapeableImageView podcastIcon;

    @NonNull
    public final AppCompatTextView podcastName;

    private PlayMoreDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView cancelText,
            @NonNull View iconView, @NonNull View lineView, @NonNull LinearLayoutCompat moreGroup,
            @NonNull AppCompatTextView authorText, @NonNull ShapeableImageView podcastIcon,
            @NonNull AppCompatTextView podcastName) {
        this.rootView = rootView;
        this.cancelText = cancelText;
        this.iconView = iconView;
        this.lineView = lineView;
        this.moreGroup = moreGroup;
        this.authorText = authorText;
        this.podcastIcon = podcastIcon;
        this.podcastName = podcastName;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach. The caller has to add getRoot to a container
        // itself if needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayMoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done by addView after inflating, not by the inflater, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_bottom_play_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayMoreDialogBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // For example, if cancle, icon and line are found but more_group is missing, id is left at
        // R.id.more_group. The three podcast views are then skipped, and the message names
        // more_group.
        missingId: {
            id = R.id.cancle;
            AppCompatTextView cancelText = ViewFinder.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = R.id.icon;
            View iconView = ViewFinder.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.line;
            View lineView = ViewFinder.findChildViewById(rootView, id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.more_group;
            LinearLayoutCompat moreGroup = ViewFinder.findChildViewById(rootView, id);
            if (moreGroup == null) {
                break missingId;
            }

            id = R.id.podcast_author;
            AppCompatTextView authorText = ViewFinder.findChildViewById(rootView, id);
            if (authorText == null) {
                break missingId;
            }

            id = R.id.podcast_icon;
            ShapeableImageView podcastIcon = ViewFinder.findChildViewById(rootView, id);
            if (podcastIcon == null) {
                break missingId;
            }

            id = R.id.podcast_name;
            AppCompatTextView podcastName = ViewFinder.findChildViewById(rootView, id);
            if (podcastName == null) {
                break missingId;
            }

            return new PlayMoreDialogBinding((ConstraintLayout) rootView, cancelText, iconView, lineView,
                    moreGroup, authorText, podcastIcon, podcastName);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
