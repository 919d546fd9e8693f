/*
 * Holds typed references to the report dialog's container of reasons and its close button. inflate
 * creates dialog_play_more_report and passes its root to bind. bind finds both children by id, and
 * a missing child raises an error that names its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

/**
 * Holds the views of dialog_play_more_report.
 */
public final class PlayMoreBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat reasonContainer;

    @NonNull
    public final AppCompatImageView closeButton;

    private PlayMoreBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayoutCompat reasonContainer, @NonNull AppCompatImageView closeButton) {
        this.rootView = rootView;
        this.reasonContainer = reasonContainer;
        this.closeButton = closeButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the parent must not be null, because addView is called on it
        // after inflating.
        View root = inflater.inflate(R.layout.dialog_play_more_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayMoreBinding bind(@NonNull View rootView) {
        int id;
        // The container is checked before the close button. If both are absent, the error names
        // reason_container.
        missingId: {
            id = R.id.reason_container;
            LinearLayoutCompat reasonContainer = ViewFinder.findChildViewById(rootView, id);
            if (reasonContainer == null) {
                break missingId;
            }

            id = R.id.close_button;
            AppCompatImageView closeButton = ViewFinder.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // The cast ties this binding to a layout whose root is a ConstraintLayout.
            return new PlayMoreBinding((ConstraintLayout) rootView, reasonContainer, closeButton);
        }
        // Turns the number held in id into its resource name so that the exception names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
