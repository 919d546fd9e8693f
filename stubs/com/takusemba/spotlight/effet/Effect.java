// Stand-in for Spotlight's com.takusemba.spotlight.effet.Effect (not served): decoration around a target.
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Effect {
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
