/*
 * Holds a typed reference to the playback speed sheet's group of options. inflate creates
 * sheet_speed and passes its root to bind. bind requires the speed_group child and throws when it
 * is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

/**
 * Holds the views of sheet_speed.
 */
public final class SheetSpeedBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout speedGroup;

    private SheetSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout speedGroup) {
        this.rootView = rootView;
        this.speedGroup = speedGroup;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent as true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.sheet_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetSpeedBinding bind(@NonNull View rootView) {
        int id;
        // There is only one lookup, so speed_group is the only id this error can name.
        missingId: {
            id = R.id.speed_group;
            LinearLayout speedGroup = ViewFinder.findChildViewById(rootView, id);
            if (speedGroup == null) {
                break missingId;
            }

            // The cast throws ClassCastException if sheet_speed's root is not a ConstraintLayout.
            return new SheetSpeedBinding((ConstraintLayout) rootView, speedGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
