/*
 * Runs a Receiver callback on the main thread through the shared main-looper Handler; postMessage
 * is postMessageWithArgs with both int arguments zero.
 */
package app.download;

import android.os.Message;

/**
 * Delivers a message to a Receiver on the main thread, in posting order.
 */
public final class MessageDispatcher {
    public interface Receiver {
        void onMessage(int msg, int arg1, int arg2, Object obj);
    }

    private MessageDispatcher() {
    }

    public static void postMessage(Receiver receiver, int msg, Object obj) {
        postMessageWithArgs(receiver, msg, 0, 0, obj);
    }

    public static void postMessageWithArgs(Receiver receiver, int msg, int arg1, int arg2, Object obj) {
        // The lambda becomes the Message's callback, so the Handler runs it directly and the
        // values travel in the lambda, not in the Message fields.
        Message message = Message.obtain(MainHandler.getHandler(),
                () -> receiver.onMessage(msg, arg1, arg2, obj));
        message.sendToTarget();
    }
}
