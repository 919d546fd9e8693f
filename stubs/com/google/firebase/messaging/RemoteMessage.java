// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served here:
// only the members the app calls. No networking: a message reaches the app through
// FirebaseMessagingService.onMessageReceived as the system would deliver it.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Firebase, the sender id, from, collapse key, message type and notification are always
 * null, and getSentTime gives the local clock when build() ran rather than the time the message
 * was sent.
 */
public final class RemoteMessage {
    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final long sentTime;

    private RemoteMessage(Builder b) {
        to = b.to;
        messageId = b.messageId;
        data = b.data;
        sentTime = System.currentTimeMillis();
    }

    public String getMessageId() { return messageId; }
    public String getSenderId() { return null; }
    public String getFrom() { return null; }
    public String getTo() { return to; }
    public String getCollapseKey() { return null; }
    public String getMessageType() { return null; }
    public long getSentTime() { return sentTime; }
    public Map<String, String> getData() { return data; }
    /** Data messages only here. */
    public Notification getNotification() { return null; }

    public static class Notification {
        public String getTitle() { return null; }
        public String getBody() { return null; }
        public String getTag() { return null; }
        public Uri getLink() { return null; }
        public String getClickAction() { return null; }
        public Long getEventTime() { return null; }
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) { this.to = to; }
        public Builder setMessageId(String id) { messageId = id; return this; }
        public Builder addData(String key, String value) { data.put(key, value); return this; }
        public Builder setData(Map<String, String> d) { data.clear(); data.putAll(d); return this; }
        public RemoteMessage build() { return new RemoteMessage(this); }
    }
}
