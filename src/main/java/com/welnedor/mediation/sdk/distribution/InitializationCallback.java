/*
 * Reports whether mediation setup finished; a failure carries a reason message.
 */
package com.welnedor.mediation.sdk.distribution;

public interface InitializationCallback {
    void onSuccess();

    void onFailure(String message);
}
