// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served here:
// only the members the app calls. No networking: a message reaches the app through
// FirebaseMessagingService.onMessageReceived as the system would deliver it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Token: one random id per process. Topics: kept in memory. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<String> getToken() { return Tasks.forResult(token); }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Not in the real API: the topics subscribed so far, for the host's checks. */
    public Set<String> getSubscribedTopics() { return new LinkedHashSet<>(topics); }
}
