/*
 * Puts a red dot on a view's overlay and keeps it at the view's top-right corner. The placement is
 * recomputed on every layout change. All the show methods share one drawable and one listener, so
 * the dot is in one place at a time. hideRedPoint, apply and dismiss take it off.
 */
package app.widget;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

/**
 * A small red dot drawn in the top-right corner of a view (its overlay), marking something new.
 */
public final class BottomSettingTag {
    private final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
    private View.OnLayoutChangeListener place;

    public BottomSettingTag() {
        dot.getPaint().setColor(Color.RED);
    }

    private void show(View view, int offsetPx) {
        // 8 dp in pixels: at a density of 2.0 the dot is 16 px wide.
        int size = Math.round(8 * view.getResources().getDisplayMetrics().density);
        // Drops the listener from any earlier show before replacing it, so this view keeps at most
        // one placing listener.
        view.removeOnLayoutChangeListener(place);
        // The dot's right edge and top edge sit offsetPx in from the corner. For a width of 100, a
        // size of 16 and an offset of 4, the bounds are 80, 4, 96, 20.
        place = (v, l, t, r, b, ol, ot, or, ob) ->
                dot.setBounds(v.getWidth() - size - offsetPx, offsetPx, v.getWidth() - offsetPx, offsetPx + size);
        // Places the dot now from the current width, since the view may already be laid out and no
        // layout change may follow.
        place.onLayoutChange(view, 0, 0, 0, 0, 0, 0, 0, 0);
        view.addOnLayoutChangeListener(place);
        view.getOverlay().add(dot);
    }

    public void showHomeCarModeRedPoint(View view, int offsetPx) {
        show(view, offsetPx);
    }

    public void showBatteryRedPoint(View view) {
        show(view, 0);
    }

    public void showPlayCarModeRedPoint(View view) {
        show(view, 0);
    }

    public void showSettingRedPoint(View view) {
        show(view, 0);
    }

    public void showBottomSettingRedPoint(View view) {
        show(view, 0);
    }

    public void hideRedPoint(View view) {
        view.removeOnLayoutChangeListener(place);
        view.getOverlay().remove(dot);
    }

    /** Called once the marked item was visited: the dot goes. */
    public void apply(View view) {
        hideRedPoint(view);
    }

    public void dismiss(View view) {
        hideRedPoint(view);
    }
}
