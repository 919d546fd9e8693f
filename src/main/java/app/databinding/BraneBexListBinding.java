/*
 * Wraps the activity_hot_episodeslist layout. inflate builds the view tree from the layout
 * resource and hands its root to bind, which finds the content group, the recycler view and the
 * toolbar by id and keeps them in final fields. The toolbar is not kept as a bare view: it is
 * passed on to ToolbarBinding.bind, and that result is stored instead. Callers reach the root
 * through getRoot and the children through the public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import radio.fm.live.online.podcasts.player.free.podio.R;
import viewutil.ViewFinder;

public final class BraneBexListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout contentGroup;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarBinding toolbar;

    private BraneBexListBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout contentGroup,
            @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.contentGroup = contentGroup;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BraneBexListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from one and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BraneBexListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so here parent only supplies layout params
        // and the explicit addView below does the attaching. A true attachToParent therefore needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_hot_episodeslist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BraneBexListBinding bind(@NonNull View rootView) {
        // A missing child view breaks out to the error below with its id.
        int id;
        missingId: {
            id = R.id.content_group;
            RelativeLayout contentGroup = ViewFinder.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar is bound only after all three lookups have succeeded.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            return new BraneBexListBinding((ConstraintLayout) rootView, contentGroup, recyclerView,
                    binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
