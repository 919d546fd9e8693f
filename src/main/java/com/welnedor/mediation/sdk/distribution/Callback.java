package com.welnedor.mediation.sdk.distribution;

/**
 * Events of one placement. Every method has an empty default, so callers override only what they
 * need.
 */
public interface Callback {
    default void onLoadSuccess(MediationAdapter adapter) {}

    default void onLoadFailure(int errorCode, String errorMessage) {}

    default void onShowSuccess(MediationAdapter adapter) {}

    default void onShowFailure(MediationAdapter adapter, String errorMessage) {}

    default void onClosed(MediationAdapter adapter, boolean rewarded) {}

    default void onRewarded(MediationAdapter adapter, String type, int amount) {}

    default void onClicked(MediationAdapter adapter) {}

    default void onTick(MediationAdapter adapter, long millisUntilFinished) {}

    default void onSkip(MediationAdapter adapter) {}
}
