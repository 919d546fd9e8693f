/*
 * Result of one parse: payload message, optional notification and metadata; from the parser,
 * message and notification may each be null.
 */
package com.dorvirix.push.data;

public class PushData {

    private PushMessage message;
    private PushNotification notification;
    private MessageInfo info;

    public PushData(PushMessage message, PushNotification notification, MessageInfo info) {
        this.message = message;
        this.notification = notification;
        this.info = info;
    }

    public MessageInfo getInfo() {
        return info;
    }

    public PushMessage getMessage() {
        return message;
    }

    public PushNotification getNotification() {
        return notification;
    }

    /**
     * Only mutator; afterwards getNotification returns null while message and info stay as they
     * were.
     */
    public void clearNotification() {
        notification = null;
    }
}
