package viewutil;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view-binding lookup that the binding classes use (the form of AndroidX's
 * ViewBindings.findChildViewById, whose artifact isn't on Maven Central): the first view with the
 * id among the root's children and their descendants.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
