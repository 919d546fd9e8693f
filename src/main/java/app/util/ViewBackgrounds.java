/*
 * Gives a view a rectangular background with rounded corners, filled with a color resource and, in
 * the bordered variant, outlined with a second color resource.
 */
package app.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

public abstract class ViewBackgrounds {
    public static final void setRoundedBackground(View view, int color, float radius) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, the only shape that setCornerRadius affects.
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(radius);
        // The color is a resource id resolved against RadioApp.getInstance() rather than the
        // view's own context.
        gradientDrawable.setColor(ContextCompat.getColorStateList(RadioApp.getInstance(), color));
        view.setBackground(gradientDrawable);
    }

    public static final void setRoundedBorderBackground(View view, int fillColor, float radius, int borderColor, int borderWidth) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(ContextCompat.getColorStateList(RadioApp.getInstance(), fillColor));
        // borderWidth is in pixels, which is what setStroke expects.
        gradientDrawable.setStroke(borderWidth, ContextCompat.getColorStateList(RadioApp.getInstance(), borderColor));
        view.setBackground(gradientDrawable);
    }
}
