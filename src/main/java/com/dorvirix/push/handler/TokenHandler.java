/*
 * Caches the Firebase messaging token in memory and in SharedPreferences under "msg_token".
 * requestToken answers from the cache or fetches a token from FirebaseMessaging. If that fetch
 * fails, its callback is parked and called by the next setToken.
 */
package com.dorvirix.push.handler;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.SoftReference;

public class TokenHandler {
    private SharedPreferences preferences;
    /**
     * Holds one parked callback; a later failed fetch replaces it, and if garbage collection
     * clears the soft reference the callback is never called.
     */
    private SoftReference pendingCallback;
    private String token;

    public TokenHandler(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * 获取token
     */
    public String getToken() {
        // Reads preferences only while the field is null, so a stored token is loaded once; null
        // means none yet.
        if(token == null) {
            if(preferences != null) {
                token = preferences.getString("msg_token", null);
            }
        }
        Log.e("SPush", "TokenHandler getToken token=" + (token == null ? null : "***"));
        return token;
    }

    /**
     * 请求token
     */
    public void requestToken(final OnSuccessListener callback) {
        getToken();
        if(token == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task task) {
                    if(task.isSuccessful()) {
                        String token = (String) task.getResult();
                        setToken(token);
                        if(callback != null) {
                            callback.onSuccess(TokenHandler.this.token);
                        }
                    } else {
                        // The callback is not called on failure; it waits for setToken.
                        pendingCallback = new SoftReference(callback);
                    }
                }
            });
        } else if(callback != null){
            callback.onSuccess(token);
        }
    }

    /**
     * 给token赋值
     */
    public void setToken(String token) {
        this.token = token;
        if(preferences != null) {
            preferences.edit().putString("msg_token", token).apply();
        }
        if(pendingCallback != null) {
            OnSuccessListener listener = (OnSuccessListener) pendingCallback.get();
            // Cleared before the call so the parked callback runs at most once.
            pendingCallback.clear();
            pendingCallback = null;
            if(listener != null) {
                listener.onSuccess(token);
            }
        }
        Log.e("SPush", "TokenHandler setToken token=" + (token == null ? null : "***"));
    }


}
