/*
 * Keeps one manager per application process and hands its work to handlers. Messages go to
 * MessageHandler, topics to SubscribeHandler and the token to TokenHandler; the last two share the
 * "push" preferences. The constructor counts started activities to tell foreground from
 * background. On Android O and later it creates the default notification channel. The static
 * methods reach the handlers through instance, so they fail with a NullPointerException until init
 * has run.
 */
package com.dorvirix.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.dorvirix.push.data.PushSubscribe;
import com.dorvirix.push.handler.MessageHandler;
import com.dorvirix.push.handler.SubscribeHandler;
import com.dorvirix.push.handler.TokenHandler;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

/**
 * Owner of the push part: messages (MessageHandler), topics (SubscribeHandler) and the token
 * (TokenHandler). init must run first, from the application's start.
 */
public class PushManager {
    private static volatile PushManager instance;

    private final Application context;
    private final MessageHandler messageHandler;
    private final SubscribeHandler subscribeHandler;
    private final TokenHandler tokenHandler;
    /**
     * Raised in onStart and lowered in onStop of every activity, so a value above 0 means at least
     * one is visible.
     */
    private int startedActivities;

    private PushManager(Application application) {
        context = application;
        // One preferences file backs both the subscribe and token handlers.
        SharedPreferences preferences = application.getSharedPreferences("push", Context.MODE_PRIVATE);
        subscribeHandler = new SubscribeHandler(preferences);
        tokenHandler = new TokenHandler(preferences);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { startedActivities++; }
            public void onActivityStopped(Activity activity) { startedActivities--; }
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        createDefaultChannel(application);
        // Set before the handler starts, since it restores stored messages through this instance.
        instance = this;
        messageHandler = new MessageHandler(application, getResourceString(), 0);
    }

    private void createDefaultChannel(Context context) {
        // Notification channels exist only from Android O on; older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // An already registered id is left as it is.
        if (nm.getNotificationChannel(getResourceString()) == null) {
            nm.createNotificationChannel(new NotificationChannel(getResourceString(),
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Once per process; a different application (a new process start) gets a new manager. */
    public static synchronized void init(Application application) {
        // Compares identity, so a different Application object replaces the manager.
        if (instance == null || instance.context != application) {
            // The constructor stores itself in instance, so the result needs no assignment here.
            new PushManager(application);
        }
    }

    public static PushManager getInstance() {
        // null until init has run.
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    /** The notification channel of messages that name none. */
    public String getResourceString() {
        // Read from resources on each call; it also names the default channel created at start.
        return context.getString(R.string.push_default_channel_id);
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void handleMessage(RemoteMessage message) {
        messageHandler.onMessageReceived(message);
    }

    public void updateToken(String token) {
        tokenHandler.setToken(token);
    }

    public static void getToken(OnSuccessListener<String> listener) {
        // Delegates to TokenHandler; the listener receives the token on success.
        instance.tokenHandler.requestToken(listener);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<PushSubscribe> getSubscriptions() {
        // Returns a new ArrayList, so changing it does not change the handler's list. The
        // handler's list must be an ArrayList, or the cast throws.
        return new ArrayList<>((ArrayList<PushSubscribe>) instance.subscribeHandler.getSubscribes());
    }

    public static void subscribe(String topic, String extra, OnSubscribeStateChangedListener listener) {
        // extra goes with the topic to SubscribeHandler; the outcome arrives on listener.
        instance.subscribeHandler.subscribe(topic, extra, listener);
    }

    public static void unsubscribe(String topic, OnSubscribeStateChangedListener listener) {
        instance.subscribeHandler.unsubscribe(topic, listener);
    }
}
