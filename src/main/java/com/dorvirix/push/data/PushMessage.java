/*
 * Payload part of a push: the non-scm. entries of the incoming map plus the id, type, realtime
 * flag and priority copied during parsing.
 */
package com.dorvirix.push.data;

import java.util.Map;

public class PushMessage {
    /**
     * String-to-String map; the parser adds notification.title and notification.body to this same
     * object after setting it.
     */
    private Map data;
    private int messageId;
    private String type;
    private boolean realTime;
    private int priority;

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
