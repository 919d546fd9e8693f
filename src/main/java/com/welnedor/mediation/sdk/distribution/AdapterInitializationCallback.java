/*
 * Tells whether an adapter's network SDK started, handing back that adapter.
 */
package com.welnedor.mediation.sdk.distribution;

public interface AdapterInitializationCallback {
    void onSuccess(MediationAdapter adapter);

    void onFailed(MediationAdapter adapter);
}
