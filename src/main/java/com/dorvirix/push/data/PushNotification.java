/*
 * Display settings for a system notification, parsed from the JSON string under scm.notification.
 * Fields come from optInt, optString, optLong or optBoolean, so a missing key leaves 0, false or
 * the empty string rather than null. Priority instead comes from the outer scm.priority. Only
 * isValid and getChannelId contain logic.
 */
package com.dorvirix.push.data;

import android.text.TextUtils;

import com.dorvirix.push.PushManager;

import java.util.ArrayList;

public class PushNotification {

    /**
     * Set by the parser to the type hash that also serves as the message id.
     */
    private int messageId;

    /**
     * Both default to 0 when absent from the JSON, which makes isValid return false.
     */
    private int startPoint;
    private int duration;
    private String title;
    private String body;
    /**
     * Read with optLong, so it is 0 when the JSON has no time.
     */
    private long time;
    private int clickAction;
    private String actionValue;
    private String link;
    private String group;
    private int style;
    private String styleValue;
    private ArrayList actions;
    private int priority;
    private boolean ring;
    private String channelId;
    /**
     * Parsed from a comma-separated string such as "0,250,100" into {0, 250, 100}; stays null when
     * that string is empty.
     */
    private long[] vibratePattern;
    /**
     * Read from the JSON key colorARGB, whose capitalisation differs from this field; 0 when
     * absent.
     */
    private int colorArgb;

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setStyleValue(String styleValue) {
        this.styleValue = styleValue;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVibratePattern(long[] vibratePattern) {
        this.vibratePattern = vibratePattern;
    }

    /**
     * Button description with getters only; no setter or constructor argument fills its fields.
     */
    public static class Action {
        private int type;
        private String value;
        private String name;
        private String icon;

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public String getActionValue() {
        return actionValue;
    }

    public ArrayList getActions() {
        return actions;
    }

    public String getBody() {
        return body;
    }

    public String getChannelId() {
        // The parser stores the empty string when channel_id is missing, so this test sends that
        // case to the PushManager value, the same as an explicit null.
        if (TextUtils.isEmpty(channelId)) {
            return PushManager.getInstance().getResourceString();
        }
        return channelId;
    }

    public int getClickAction() {
        return clickAction;
    }

    public int getColorArgb() {
        return colorArgb;
    }

    public String getGroup() {
        return group;
    }

    public String getLink() {
        return link;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public int getPriority() {
        return priority;
    }

    public int getStyle() {
        return style;
    }

    public String getStyleValue() {
        return styleValue;
    }

    public String getTitle() {
        return title;
    }

    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public boolean isValid() {
        // Both values must be strictly positive; for example, startPoint 5 with duration 0 gives
        // false.
        return duration > 0 && startPoint > 0;
    }

    public boolean isRing() {
        return ring;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    public void setColorArgb(int colorArgb) {
        this.colorArgb = colorArgb;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
