/*
 * Tracks Firebase topic subscriptions as PushSubscribe entries, persists them as a string set
 * under "subscribes" in SharedPreferences, and reloads them in the constructor. subscribe and
 * unsubscribe call FirebaseMessaging first and change the list only in the completion callback on
 * success, then save and tell the listener; failures go to onSubscribeFailed with the topic.
 * Subscribing again to a known topic only updates its extra, with no Firebase call.
 */
package com.dorvirix.push.handler;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorvirix.push.OnSubscribeStateChangedListener;
import com.dorvirix.push.data.PushSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SubscribeHandler {
    /**
     * getSubscribes returns this list itself, so callers see later changes.
     */
    private final ArrayList subscribes;
    private final SharedPreferences preferences;
    /**
     * Starts at 0 in every instance and is not saved, so ids of new entries begin at 1 again after
     * a restart; loaded entries are not renumbered.
     */
    private int subscribeSeq;

    public SubscribeHandler(SharedPreferences preferences) {
        this.preferences = preferences;
        subscribes = new ArrayList();
        loadSubscribes();
    }

    private PushSubscribe findSubscribe(String topic) {
        for(PushSubscribe subscribe : (ArrayList<PushSubscribe>)subscribes) {
            if(subscribe.getTopic().equals(topic)) {
                return subscribe;
            }
        }
        return null;
    }

    /**
     * Values that PushSubscribe.parse rejects are skipped, and with no stored set the list stays
     * empty. A Set keeps no order, so the list order after a reload can differ.
     */
    private void loadSubscribes() {
        Set<String> values = preferences.getStringSet("subscribes", null);
        if(values != null) {
            for (String value : values) {
                PushSubscribe subscribe = PushSubscribe.parse(value);
                if(subscribe != null) {
                    subscribes.add(subscribe);
                }
            }
        }
    }

    /**
     * An empty topic or a failed subscribe is reported through onSubscribeFailed(topic).
     */
    private void notifyInvalidTopic(final String topic, final OnSubscribeStateChangedListener listener) {
        if(listener != null) {
            listener.onSubscribeFailed(topic);
        }
    }

    /**
     * Saves before calling the listener, so the preferences already hold the change when the
     * listener runs.
     */
    private void notifySubscribed(final PushSubscribe subscribe, final OnSubscribeStateChangedListener listener) {
        saveChanges();
        if(listener != null) {
            listener.onSubscribeStateChanged(subscribe);
        }
    }

    private void notifyUnsubscribeFailed(final String topic, final OnSubscribeStateChangedListener listener) {
        if(listener != null) {
            listener.onSubscribeFailed(topic);
        }
    }

    private void notifyUnsubscribed(final String topic, final OnSubscribeStateChangedListener listener) {
        saveChanges();
        if(listener != null) {
            listener.onUnsubscribed(topic);
        }
    }

    private void saveSubscribes() {
        HashSet<String> values;
        // An empty list stores null, which SharedPreferences treats as removing the key.
        if(subscribes.size() == 0) {
            values = null;
        } else {
            values = new HashSet<>();
            for (PushSubscribe subscribe : (ArrayList<PushSubscribe>) subscribes) {
                values.add(subscribe.serialize());
            }
        }
        preferences.edit().putStringSet("subscribes", values).apply();
    }

    private void saveChanges() {
        saveSubscribes();
    }

    public ArrayList getSubscribes() {
        return subscribes;
    }

    /**
     * 订阅
     * @param topic 主题
     * @param extra 描述信息
     * @param listener 订阅状态监听
     */
    public void subscribe(final String topic, final String extra, final OnSubscribeStateChangedListener listener) {
        if(TextUtils.isEmpty(topic)) {
            notifyInvalidTopic(topic, listener);
            return;
        }
        // A topic already in the list only gets its extra replaced and saved; Firebase is not
        // called again.
        PushSubscribe sub = findSubscribe(topic);
        if(sub != null) {
            sub.setExtra(extra);
            notifySubscribed(sub, listener);
            return;
        }
        // Wraps before incrementing so ids stay in 1..Integer.MAX_VALUE: the id after MAX_VALUE is
        // 1.
        if(subscribeSeq == Integer.MAX_VALUE) {
            subscribeSeq = 0;
        }
        final PushSubscribe newSubscribe = new PushSubscribe(++subscribeSeq, topic, extra);
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task task) {
                if(task.isSuccessful()) {
                    subscribes.add(newSubscribe);
                    notifySubscribed(newSubscribe, listener);
                } else {
                    notifyInvalidTopic(topic, listener);
                }
            }
        });
    }

    /**
     * 取消订阅
     * @param topic 主题
     * @param listener 订阅状态监听
     */
    public void unsubscribe(final String topic, final OnSubscribeStateChangedListener listener) {
        final PushSubscribe oldSubscribe = findSubscribe(topic);
        // A topic not in the list, including null or empty, is reported as unsubscribed without
        // contacting Firebase.
        if(oldSubscribe == null) {
            notifyUnsubscribed(topic, listener);
            return;
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task task) {
                if(task.isSuccessful()) {
                    subscribes.remove(oldSubscribe);
                    notifyUnsubscribed(topic, listener);
                } else {
                    // On failure the entry stays in the list and nothing is saved.
                    notifyUnsubscribeFailed(topic, listener);
                }
            }
        });
    }

}
