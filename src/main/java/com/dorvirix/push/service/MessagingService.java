/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the shared PushManager instance.
 * Each incoming message is first turned into a brace-delimited, newline-separated text dump of its
 * header fields, its optional notification block and its data map. That dump is logged at error
 * level under the "SPush" tag, and only then is the message handed to handleMessage. Each new
 * registration token is passed to updateToken and then logged.
 */
package com.dorvirix.push.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorvirix.push.PushManager;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("message_id:");
        sb.append(remoteMessage.getMessageId());
        sb.append("\n");

        sb.append("sender_id:");
        sb.append(remoteMessage.getSenderId());
        sb.append("\n");

        sb.append("from:");
        sb.append(remoteMessage.getFrom());
        sb.append("\n");

        sb.append("to:");
        sb.append(remoteMessage.getTo());
        sb.append("\n");

        sb.append("collapse_key:");
        sb.append(remoteMessage.getCollapseKey());
        sb.append("\n");

        sb.append("message_type:");
        sb.append(remoteMessage.getMessageType());
        sb.append("\n");

        sb.append("sent_time:");
        sb.append(remoteMessage.getSentTime());
        sb.append("\n");

        // getNotification returns null for data-only messages, so the whole notification block is
        // left out of the dump rather than printed empty.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            sb.append("notification:{");
            sb.append("\n\t");
            sb.append("title:");
            sb.append(notification.getTitle());
            sb.append("\n\t");
            sb.append("body:");
            sb.append(notification.getBody());
            sb.append("\n\t");
            sb.append("tag:");
            sb.append(notification.getTag());
            sb.append("\n\t");
            sb.append("link:");
            sb.append(notification.getLink());
            sb.append("\n\t");
            sb.append("click_action:");
            sb.append(notification.getClickAction());
            sb.append("\n\t");
            sb.append("event_time:");
            sb.append(notification.getEventTime());
            sb.append("\n\t");
            sb.append("}\n");
        }

        Map<String, String> data = remoteMessage.getData();
        sb.append("data:{");
        // Keys appear in the map's own iteration order. An empty data map still produces "data:{"
        // followed by the closing tab and brace.
        for (String key : data.keySet()) {
            sb.append("\n\t");
            sb.append(key);
            sb.append(":");
            sb.append(data.get(key));
        }
        sb.append("\n\t");
        sb.append("}\n");
        sb.append("}");
        Log.e("SPush", "MessagingService onMessageReceived msg=" + sb.toString());

        PushManager.getInstance().handleMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        // Firebase calls this when a registration token is issued or rotated, and the string is
        // passed on unchanged.
        PushManager.getInstance().updateToken(s);
        Log.e("SPush", "MessagingService onNewToken token = " + s);
    }
}
