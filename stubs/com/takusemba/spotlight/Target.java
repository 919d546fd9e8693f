// Stand-in for Spotlight's com.takusemba.spotlight.Target (not served): anchor, shape, effect, overlay.
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.effet.Effect;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/**
 * Unlike the library, which fixes a view anchor's position when it is set, this keeps the view and
 * measures its centre against the overlay at each draw.
 */
public final class Target {
    final View anchorView;
    final Shape shape;
    final Effect effect;
    final View overlay;

    Target(View anchorView, Shape shape, Effect effect, View overlay) {
        this.anchorView = anchorView;
        this.shape = shape;
        this.effect = effect;
        this.overlay = overlay;
    }

    PointF anchorIn(View container) {
        int[] a = new int[2];
        int[] c = new int[2];
        anchorView.getLocationInWindow(a);
        container.getLocationInWindow(c);
        return new PointF(a[0] - c[0] + anchorView.getWidth() / 2f, a[1] - c[1] + anchorView.getHeight() / 2f);
    }

    public static class Builder {
        private View anchor;
        private Shape shape = new Circle(100f);
        private Effect effect;
        private View overlay;

        public Builder setAnchor(View view) {
            this.anchor = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setEffect(Effect effect) {
            this.effect = effect;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, shape, effect, overlay);
        }
    }
}
