/*
 * Supplies the current context and the activity currently in the foreground.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;

/**
 * 提供当前Context及前台Activity
 */
public interface ContextProvider {
    Context getCurrentContext();

    Activity getForegroundActivity();
}
