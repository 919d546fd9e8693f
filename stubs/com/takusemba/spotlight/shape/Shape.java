// Stand-in for Spotlight's com.takusemba.spotlight.shape.Shape (not served): the hole drawn around a target.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
