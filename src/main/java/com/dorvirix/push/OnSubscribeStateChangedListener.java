/*
 * Callbacks for a topic's subscribe or unsubscribe outcome, passed to PushManager's subscribe and
 * unsubscribe.
 */
package com.dorvirix.push;

import com.dorvirix.push.data.PushSubscribe;

public interface OnSubscribeStateChangedListener {
    void onSubscribed(String topic);

    void onSubscribeStateChanged(PushSubscribe subscribe);

    void onSubscribeFailed(String topic);

    void onUnsubscribed(String topic);
}
