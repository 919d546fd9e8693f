/*
 * A FrameLayout that calls its listener's onDisplay after it is attached to a window and onDismiss
 * after it is detached. With no listener set, attach and detach pass silently.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds a shown ad view and reports when it goes on and off the screen. */
public class MediationFrameLayout extends FrameLayout {
    public interface Callback {
        void onDisplay();

        void onDismiss();
    }

    private Callback callback;

    public MediationFrameLayout(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super runs first, so the view is already attached when the listener hears of it.
        if (callback != null) callback.onDisplay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) callback.onDismiss();
    }
}
