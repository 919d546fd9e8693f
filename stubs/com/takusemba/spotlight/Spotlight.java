// Stand-in for Spotlight's com.takusemba.spotlight.Spotlight (not served): a small working overlay over
// the activity's window that dims the screen, cuts the target's shape out and shows its overlay view.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a dimmed full-window view over the activity's decor view and fades it in. Unlike the
 * library, which shows its targets one at a time through next() and animates each shape open, this
 * stub cuts every target's hole at once and at full size.
 */
public final class Spotlight {
    private final ViewGroup container;
    private final SpotlightView view;

    private Spotlight(ViewGroup container, SpotlightView view) {
        this.container = container;
        this.view = view;
    }

    public void start() {
        if (view.getParent() == null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(view.duration).setInterpolator(view.interpolator).start();
    }

    public void finish() {
        // Removes the overlay at once with no fade-out, unlike the library's finish.
        container.removeView(view);
    }

    private static final class SpotlightView extends FrameLayout {
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Target[] targets;
        private final long duration;
        private final TimeInterpolator interpolator;

        SpotlightView(Context context, int backgroundColor, Target[] targets, long duration, TimeInterpolator interpolator) {
            super(context);
            this.targets = targets;
            this.duration = duration;
            this.interpolator = interpolator;
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setClickable(true);
            backgroundPaint.setColor(backgroundColor);
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (Target target : targets) {
                if (target.overlay != null) {
                    addView(target.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), backgroundPaint);
            for (Target target : targets) {
                if (target.anchorView == null) {
                    continue;
                }
                if (target.effect != null) {
                    // The value is fixed at 1f, so shapes and effects never animate here, unlike
                    // the library.
                    target.effect.draw(canvas, target.anchorIn(this), 1f, effectPaint);
                }
                target.shape.draw(canvas, target.anchorIn(this), 1f, shapePaint);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private Target[] targets = new Target[0];
        private int backgroundColor = Color.argb(0x80, 0, 0, 0);
        private long duration = 1000L;
        private TimeInterpolator interpolator;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(Target... targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Spotlight build() {
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
            return new Spotlight(container, new SpotlightView(activity, backgroundColor, targets, duration, interpolator));
        }
    }
}
