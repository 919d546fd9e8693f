/*
 * Holds the seven child views of the activity_google_login layout: the agreement text, the app
 * icon and its group, the cancel and login buttons, the login group and an avatar image. inflate
 * turns the layout into a view tree and always finishes through bind. bind looks the children up
 * one by one under the root and builds the instance through the private constructor only when
 * every lookup gives a view. The fields are final and set once, so a binding stays tied to the one
 * tree it was made from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

public final class GoogleLoginBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView agreement;

    @NonNull
    public final AppCompatImageView appIcon;

    @NonNull
    public final LinearLayoutCompat appIconGroup;

    @NonNull
    public final AppCompatTextView cancelButton;

    @NonNull
    public final AppCompatTextView loginButton;

    @NonNull
    public final LinearLayoutCompat loginGroup;

    @NonNull
    public final ShapeableImageView avatarImage;

    private GoogleLoginBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView agreement,
            @NonNull AppCompatImageView appIcon, @NonNull LinearLayoutCompat appIconGroup,
            @NonNull AppCompatTextView cancelButton, @NonNull AppCompatTextView loginButton,
            @NonNull LinearLayoutCompat loginGroup, @NonNull ShapeableImageView avatarImage) {
        this.rootView = rootView;
        this.agreement = agreement;
        this.appIcon = appIcon;
        this.appIconGroup = appIconGroup;
        this.cancelButton = cancelButton;
        this.loginButton = loginButton;
        this.loginGroup = loginGroup;
        this.avatarImage = avatarImage;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GoogleLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is built without a parent and left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GoogleLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is kept out of the inflater call and done by addView below, so the same bind
        // path runs either way. If attachToParent is true and parent is null, the call fails at
        // addView.
        View root = inflater.inflate(R.layout.activity_google_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GoogleLoginBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        // Lookups stop at the first miss. For example, if agreement and appCompatImageView are
        // found but app_icon_group is not, id still holds R.id.app_icon_group at the break. The
        // remaining four ids are never checked, and that name goes into the message.
        missingId: {
            id = R.id.agreement;
            AppCompatTextView agreement = ViewFinder.findChildViewById(rootView, id);
            if (agreement == null) {
                break missingId;
            }

            id = R.id.appCompatImageView;
            AppCompatImageView appIcon = ViewFinder.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_icon_group;
            LinearLayoutCompat appIconGroup = ViewFinder.findChildViewById(rootView, id);
            if (appIconGroup == null) {
                break missingId;
            }

            id = R.id.btn_cancle;
            AppCompatTextView cancelButton = ViewFinder.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btn_login;
            AppCompatTextView loginButton = ViewFinder.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.login_group;
            LinearLayoutCompat loginGroup = ViewFinder.findChildViewById(rootView, id);
            if (loginGroup == null) {
                break missingId;
            }

            id = R.id.shapeableImageView;
            ShapeableImageView avatarImage = ViewFinder.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            // The root is cast only here, after every child is found. A root that is not a
            // ConstraintLayout therefore fails with a cast error rather than the missing-view
            // error.
            return new GoogleLoginBinding((ConstraintLayout) rootView, agreement, appIcon, appIconGroup,
                    cancelButton, loginButton, loginGroup, avatarImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
