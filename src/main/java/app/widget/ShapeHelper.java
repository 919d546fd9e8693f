/*
 * Gives a view an outline that is a rounded rectangle of its current size and turns on clipping to
 * it. INSTANCE is the one shared helper.
 */
package app.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle.
 */
public final class ShapeHelper {
    public static final ShapeHelper INSTANCE = new ShapeHelper();

    private ShapeHelper() {
    }

    public void applyCornerRadius(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Reads the view's size on each outline request, so the corners follow later
                // resizes; radius is in pixels.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
