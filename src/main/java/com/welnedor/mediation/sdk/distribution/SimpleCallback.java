package com.welnedor.mediation.sdk.distribution;

/**
 * A Callback whose show and close events also arrive in forms without the adapter.
 */
public abstract class SimpleCallback implements Callback {
    @Override
    public void onShowSuccess(MediationAdapter adapter) {
        onShowSuccess();
    }

    @Override
    public void onShowFailure(MediationAdapter adapter, String errorMessage) {
        onShowFailure(errorMessage);
    }

    @Override
    public void onClosed(MediationAdapter adapter, boolean rewarded) {
        onClosed(rewarded);
    }

    public void onShowSuccess() {}

    public void onShowFailure(String errorMessage) {}

    public void onClosed(boolean rewarded) {}
}
