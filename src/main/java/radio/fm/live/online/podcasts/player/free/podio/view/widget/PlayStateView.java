/*
 * Draws an animated three-bar equalizer over a rounded backdrop on top of the image this view
 * shows. setState decides whether the overlay is drawn and whether it moves. An infinitely
 * repeating ValueAnimator serves only as a frame clock: each update advances every bar's phase and
 * invalidates. onSizeChanged fills the backdrop bounds and onLayout places the bars, and onDraw
 * reads both together with the per-bar scales. Attaching to a window restarts the animator if
 * needed, and detaching ends it.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.StyleableIds;

import radio.fm.live.online.podcasts.player.free.podio.R;

import app.util.ActivityUtils;

public class PlayStateView extends ShapeableImageView {
    private ValueAnimator animator;
    private boolean showing;
    protected RectF bounds;
    protected float radius;
    private Paint paint;
    float centerY, barMaxHeight;
    /**
     * Horizontal centres of the three bars, filled in by onLayout.
     */
    float[] barX = new float[3];
    private int backgroundColor, barColor;
    /**
     * Per-bar phase in [0, 2) and the height fraction derived from it, in [0, 1].
     */
    float[] barPhases, barScales;
    private boolean animating;

    public PlayStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        barPhases = new float[3];
        barScales = new float[3];
        init(context, attrs);
    }

    /**
     * The animator's own value is ignored: every update adds a fixed 0.03 to each phase, so bar
     * speed follows the update rate rather than the 500 ms duration. For example, a phase of 1.3
     * gives a scale of 0.7.
     */
    private void advanceBars(ValueAnimator animation) {
        float phaseIncrement = 0.03f;
        for (int i = 0; i < 3; i++) {
            // phases run from 0 to 2 and are mirrored into a 0..1..0 height scale
            float phase = barPhases[i] + phaseIncrement;
            phase %= 2;

            barPhases[i] = phase;
            barScales[i] = phase > 1 ? 2 - phase : phase;
        }

        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        Paint paint = this.paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(ActivityUtils.dpToPx(context, 4f));

        barColor = getResources().getColor(R.color.white);
        backgroundColor = getResources().getColor(R.color.black_6);

        // Starting the bars a third apart keeps them out of step. The scales can start equal to
        // the phases because all three phases are at most 1.
        barPhases[0] = 0.333f;
        barPhases[1] = 0.333f * 2;
        barPhases[2] = 0.999f;
        System.arraycopy(barPhases, 0, barScales, 0, barPhases.length);

        bounds = new RectF();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.PlayStateView);
            // Corner radius of the backdrop comes from the first attribute of the styleable set,
            // or 0 (square corners) if it is absent.
            radius = ta.getDimensionPixelOffset(0,
                    0);
            ta.recycle();
        }
    }

    private void pauseAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.pause();
            }
        }
    }

    /**
     * Creates the animator once and reuses it. A never-started or ended animator is started, a
     * paused one is resumed, and a running one is left alone.
     */
    private void startAnimation() {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setFloatValues(0, 1);
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            PlayStateView view = this;
            animator.addUpdateListener(animation -> {
                view.advanceBars(animation);
            });
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (!animator.isStarted()) {
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();

        }
    }

    /**
     * Uses end() rather than pause(), so a later start begins a fresh run; the bar phases are kept
     * either way.
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Returns early when nothing changed. Hidden ends the animator; shown but not animating pauses
     * it, so the bars freeze at their current heights; shown and animating starts or resumes it.
     */
    public void setState(boolean showing, boolean animating) {
        if (showing == this.showing && this.animating == animating) {
            return;
        }
        this.showing = showing;
        this.animating = animating;
        if (showing) {
            if (animating) {
                startAnimation();
            } else {
                pauseAnimation();
            }
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showing && animating) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, radius, radius, paint);

            paint.setColor(barColor);
            paint.setStyle(Paint.Style.STROKE);

            for (int i = 0; i < 3; i++) {
                float barHeight = barMaxHeight * barScales[i];
                float x = barX[i];
                // Each bar is a round-capped vertical stroke reaching barHeight above and below
                // the centre, so a full-scale bar spans 56% of the view height plus its caps.
                canvas.drawLine(x, centerY + barHeight, x, centerY - barHeight, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int spacing = ActivityUtils.dpToPx(getContext(), 5f);
        int barCount = barPhases.length;
        // Bar pitch is the stroke width (4 dp) plus a 5 dp gap, and the first bar is offset to
        // centre the group. For example, at 1 px per dp in a 48 px wide view, the pitch is 9 and
        // the bars sit at 15, 24 and 33.
        float increment = paint.getStrokeWidth() + spacing;

        float x = (right - left - (barCount - 1) * increment) / 2f;
        float[] barX = this.barX;
        barX[0] = x;
        barX[1] = x + increment * 1;
        barX[2] = x + increment * 2;

        centerY = (bottom - top) * 0.5f;
        barMaxHeight = (bottom - top) * 0.28f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;
    }
}
