/*
 * Wraps an included toolbar view as a binding. There is no inflate here, only bind, and the root
 * is the Toolbar itself.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Holds the views of layout_toolbar, included into pages as their toolbar.
 */
public final class ToolbarBinding {
    @NonNull
    private final Toolbar rootView;

    private ToolbarBinding(@NonNull Toolbar rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at run time, so a null view is rejected here. A view that is not
        // a Toolbar fails at the cast below instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ToolbarBinding((Toolbar) rootView);
    }
}
