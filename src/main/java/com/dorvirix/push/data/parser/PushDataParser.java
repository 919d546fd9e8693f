/*
 * Turns a push data map into PushData. Keys starting with scm. drive control: scm.type (required),
 * scm.expire, scm.realTime, scm.priority, and scm.notification, which holds a JSON string. Every
 * other key becomes message payload. A missing scm.type, a bad number or a non-String value is
 * caught in parse, which then returns null rather than partial data.
 */
package com.dorvirix.push.data.parser;

import android.text.TextUtils;

import com.dorvirix.push.data.MessageInfo;
import com.dorvirix.push.data.PushData;
import com.dorvirix.push.data.PushMessage;
import com.dorvirix.push.data.PushNotification;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataParser {

    /**
     * The cast throws ClassCastException for a non-String value, and a missing key throws
     * NullPointerException naming the key; parse catches both.
     */
    private String getRequiredValue(Map data, String key) {
        final String value = (String)data.get(key);
        Objects.requireNonNull(value, "not contains " + key);
        return value;
    }

    /**
     * Copies only non-scm. entries; when none remain it returns null even if a notification
     * exists, so PushData can hold a notification without a message.
     */
    private PushMessage buildMessage(MessageInfo info, int priority, Map data, PushNotification notification) {
        final Map<String, String> retData = new HashMap<>();
        final Iterator<String> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String value = (String) data.get(key);
            // keys with the "scm." prefix are control fields, not payload
            if (!key.startsWith("scm.")) {
                retData.put(key, value);
            }
        }
        if (!retData.isEmpty()) {
            final PushMessage message = new PushMessage();
            message.setData(retData);
            message.setMessageId(info.getMessageId());
            message.setType(info.getType());
            message.setRealTime(info.isRealTime());
            message.setPriority(priority);
            // retData is the object just passed to setData, so these entries appear in the
            // message's data; they are added after the emptiness check, so they alone never create
            // a message.
            if (notification != null) {
                retData.put("notification.title", notification.getTitle());
                retData.put("notification.body", notification.getBody());
            }
            return message;
        }
        return null;
    }

    /**
     * Returns null for empty input or invalid JSON; each missing optional key falls back to 0,
     * false or the empty string.
     */
    private PushNotification parseNotification(int messageId, int priority, String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                final JSONObject jsonObject = new JSONObject(data);
                final PushNotification notification = new PushNotification();
                notification.setStartPoint(jsonObject.optInt("startPoint"));
                notification.setDuration(jsonObject.optInt("duration"));
                notification.setMessageId(messageId);
                notification.setTitle(jsonObject.optString("title"));
                notification.setBody(jsonObject.optString("body"));
                notification.setTime(jsonObject.optLong("time"));
                notification.setClickAction(jsonObject.optInt("clickAction"));
                notification.setActionValue(jsonObject.optString("actionValue"));
                notification.setLink(jsonObject.optString("link"));
                notification.setGroup(jsonObject.optString("group"));
                notification.setStyle(jsonObject.optInt("style"));
                notification.setStyleValue(jsonObject.optString("styleValue"));
                notification.setPriority(priority);
                notification.setColorArgb(jsonObject.optInt("colorARGB"));
                notification.setRing(jsonObject.optBoolean("ring"));
                notification.setChannelId(jsonObject.optString("channel_id"));
                final String vibratePattern = jsonObject.optString("vibratePattern");
                if (!TextUtils.isEmpty(vibratePattern)) {
                    String[] split = vibratePattern.split(",");
                    // Needed because a string of only commas, such as ",", splits to an empty
                    // array.
                    if (split.length > 0) {
                        final long[] ints = new long[split.length];
                        for (int i = 0; i < ints.length; i++) {
                            // A piece that is not a plain number, such as " 250" with a space,
                            // throws NumberFormatException; that is not caught here, so parse
                            // returns null.
                            ints[i] = Long.parseLong(split[i]);
                        }
                        notification.setVibratePattern(ints);
                    }
                }
                return notification;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public PushData parse(Map data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            final String expirePointStr = (String)data.get("scm.expire");
            // A missing or empty expiry becomes 0.
            final long expirePoint = TextUtils.isEmpty(expirePointStr) ? 0 : Long.parseLong(expirePointStr);
            final String typeStr = getRequiredValue(data, "scm.type");
            // This hash serves as both messageId and typeId in the MessageInfo below, so equal
            // types give equal ids.
            final int typeId = typeStr.hashCode();
            final String realtimeValue = (String)data.get("scm.realTime");
            // Only 1 means realtime: "1" gives true, "0", "2" or absent gives false, and "yes"
            // throws, so parse returns null.
            final boolean realtime = realtimeValue == null || realtimeValue.length() == 0 ? false : Integer.parseInt(realtimeValue) == 1;
            final MessageInfo info = new MessageInfo(typeId, typeId, typeStr, realtime, expirePoint);
            final String priorityStr = (String) data.get("scm.priority");
            // Defaults to 3 when absent; the same value goes to both notification and message.
            final int priority = TextUtils.isEmpty(priorityStr) ? 3 : Integer.parseInt(priorityStr);
            final String notificationData = (String) data.get("scm.notification");
            // Parsed before the message, so buildMessage can copy its title and body into the
            // payload.
            final PushNotification notification = TextUtils.isEmpty(notificationData) ? null :
                    parseNotification(info.getMessageId(), priority, notificationData);
            final PushMessage message = buildMessage(info, priority, data, notification);
            return new PushData(message, notification, info);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
