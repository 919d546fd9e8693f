// Stand-in for Spotlight's com.takusemba.spotlight.effet.RippleEffect (not served): a ring drawn
// between offset and radius around the target.
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class RippleEffect implements Effect {
    private final float offset;
    private final float radius;
    private final int color;

    public RippleEffect(float offset, float radius, int color) {
        this.offset = offset;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float value, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(point.x, point.y, offset + (radius - offset) * value, paint);
    }
}
