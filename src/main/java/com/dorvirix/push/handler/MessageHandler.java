/*
 * Turns incoming push data messages into PushData, drops expired ones, may show a system
 * notification, and keeps the latest PushData per message type in pushDataMap. Storage work
 * (insert, update, delete, initial load) and listener notification are queued as numbered jobs
 * through AsynchronousHandler and come back into handle, which switches on the job code. The
 * constructor queues the load job, which restores saved messages, removes expired ones and
 * reprocesses the rest like new arrivals. Raw data is saved with its "scm.notification" entry
 * removed once the notification has been posted, so a reload does not post it again.
 */
package com.dorvirix.push.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.dorvirix.push.OnNewMessageListener;
import com.dorvirix.push.PushManager;
import com.dorvirix.push.dao.PushBeanDao;
import com.dorvirix.push.dao.data.PushBean;
import com.dorvirix.push.data.MessageInfo;
import com.dorvirix.push.data.PushData;
import com.dorvirix.push.data.PushMessage;
import com.dorvirix.push.data.PushNotification;
import com.dorvirix.push.data.parser.PushDataParser;
import com.dorvirix.push.util.AsynchronousHandler;
import com.dorvirix.push.util.ImageLoader;
import com.dorvirix.push.util.NotifyUtil;
import com.dorvirix.push.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHandler implements AsynchronousHandler.AsynchroCallback {

    /**
     * Job codes passed to AsynchronousHandler and matched in handle; they must stay distinct,
     * since handle tests them in turn and the first match wins.
     */
    private final int whatLoad;
    private final int whatInsert;
    private final int whatDelete;
    private final int whatUpdate;
    private final int whatNotify;

    /**
     * Click action codes compared with the notification's click action in getClickIntent; only
     * clickActionLaunch forces the app launch intent, and any other code opens the link when one
     * is given.
     */
    private final int clickActionLaunch;
    private final int clickActionOpenLink;

    private final PushBeanDao pushBeanDao;
    private final NotifyUtil notifyUtil;
    private final MessageFilterHandler filterHandler;
    /**
     * Latest PushData per type string; a newer message of the same type replaces the older one,
     * and the key set decides between insert and update in onMessageReceived.
     */
    private HashMap pushDataMap;
    private ImageLoader imageLoader;
    private OnNewMessageListener listener;

    public MessageHandler(Context context, String channelId, int smallIcon) {
        whatLoad = 1;
        whatInsert = 2;
        whatDelete = 3;
        whatUpdate = 4;
        whatNotify = 5;

        clickActionLaunch = 1;
        clickActionOpenLink = 2;

        notifyUtil = new NotifyUtil(context, smallIcon);
        filterHandler = new MessageFilterHandler();
        pushDataMap = new HashMap();
        pushBeanDao = new PushBeanDao();
        imageLoader = new ImageLoader(context);
        // Queued last, after every field the whatLoad branch of handle uses has been set.
        AsynchronousHandler.postToWorker(this, whatLoad);
    }

    /**
     * Only data with a message part reaches the listener: its MessageInfo is queued as a
     * whatNotify job, and handle passes that to the listener if one is set.
     */
    private void dealMessage(PushData pushData) {
        PushMessage message = pushData.getMessage();
        if(message == null) {
            return;
        }
        MessageInfo info = pushData.getInfo();
        Log.e("SPush", "MessageHandler dealMessage messageInfo=" + info);
        AsynchronousHandler.postToMain(this, whatNotify, info);
    }

    /**
     * Returns true once the notification has been handed to the image loader for posting, and
     * false if there is none or it is held back. The time window is checked only while the app is
     * in the background and the notification reports itself valid; in the foreground it is posted
     * at once.
     */
    private boolean showNotification(PushData pushData) {
        PushNotification notification = pushData.getNotification();
        if(notification == null) {
            return false;
        }
        boolean foreground = PushManager.getInstance().isAppInForeground();
        if(!foreground && notification.isValid()) {
            Log.e("SPush", "MessageHandler check show time");
            int mid;
            int startPoint;
            int duration;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Milliseconds since local midnight, e.g. 09:30:15.250 gives 9*3600000 + 30*60000
                // + 15*1000 + 250 = 34215250; the else branch computes the same value with
                // java.util.Calendar below API 24.
                mid = Calendar.getInstance().get(Calendar.MILLISECONDS_IN_DAY);
            } else {
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                mid = calendar.get(java.util.Calendar.HOUR_OF_DAY) * 3600 * 1000 + calendar.get(java.util.Calendar.MINUTE) * 60 * 1000 + calendar.get(java.util.Calendar.SECOND) * 1000 + calendar.get(java.util.Calendar.MILLISECOND);
            }
            startPoint = notification.getStartPoint();
            duration = notification.getDuration();
            Log.e("SPush", "MessageHandler startPoint=" + startPoint + ", duration=" + duration + ", milliseconds_in_day=" + mid);
            // The window is inclusive at both ends: startPoint 32400000 (09:00) with duration
            // 3600000 allows 32400000..36000000, so 34215250 passes. It does not wrap past
            // midnight, because mid never exceeds 86399999. A held-back notification still asks
            // for its image, but with no callback nothing is posted.
            if(mid < startPoint || mid > startPoint + duration) {
                loadImage(notification, null);
                return false;
            }
        }
        // The callback uses this id and the local notification reference, not pushData, so
        // clearing pushData below does not change what gets posted.
        final int messageId = pushData.getInfo().getMessageId();
        loadImage(notification, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap image) {
                postNotification(messageId, image, notification);
            }
        });
        pushData.clearNotification();
        return true;
    }

    /**
     * Returns the app's own launch intent for clickActionLaunch or an empty url, and that intent
     * can itself be null when the package has none. Otherwise it builds an intent whose action is
     * pkg and whose data is the parsed url, started in a new task. Any exception yields null.
     */
    private Intent getClickIntent(Context context, int action, String pkg, String url) {
        Log.e("SPush", "MessageHandler getClickIntent clickAction=" + action + ", action=" + pkg + ", link=" + url);
        try {
            Intent intent;
            if (action == clickActionLaunch || TextUtils.isEmpty(url)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            } else {
                intent = new Intent(pkg);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SPush", "MessageHandler getClickIntent Exception=" + e.getMessage());
            return null;
        }
    }

    /**
     * Only styles 2 and 3 with a non-empty style value fetch an image, and the loader then hands
     * the result to callback. In every other case a non-null callback runs at once with null, so
     * the notification is posted without an image.
     */
    private void loadImage(PushNotification notification, ImageLoader.Callback callback) {
        boolean load = false;
        // only these two styles carry an image URL
        if(notification.getStyle() == 2 || notification.getStyle() == 3) {
            String imageUrl = notification.getStyleValue();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.loadImage(imageUrl, callback);
                load = true;
            }
        }
        if(!load && callback != null) {
            callback.onLoaded(null);
        }
    }

    /**
     * Builds one button per notification action, then passes the click intent, style, image,
     * priority, vibration, color, ring flag and channel to NotifyUtil.show, with messageId as the
     * notification id.
     */
    private void postNotification(int messageId, Bitmap bitmap, PushNotification notification) {
        Context context = PushManager.getInstance().getContext();
        ArrayList<NotificationCompat.Action> compatActions = null;
        ArrayList<PushNotification.Action> actions = notification.getActions();

        int flag;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions use FLAG_UPDATE_CURRENT.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        if(actions != null) {
            compatActions = new ArrayList<>();
            // Request codes 10, 11, 12 and so on give each action its own PendingIntent. Each
            // button uses clickActionOpenLink, with the action's value as the intent action and
            // its icon string as the link, so an empty icon string falls back to the launch
            // intent.
            int counter = 10;
            for(PushNotification.Action action : actions) {
                Intent intent = getClickIntent(context, clickActionOpenLink, action.getValue(), action.getIcon());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, counter, intent, flag);
                compatActions.add(new NotificationCompat.Action(action.getType(), action.getName(), pendingIntent));
                ++counter;
            }
        }
        Intent intentExtra = getClickIntent(context, notification.getClickAction(), notification.getActionValue(), notification.getLink());
        notifyUtil.show(context, messageId, notification.getTitle(), notification.getBody(), intentExtra, notification.getGroup(),
                compatActions, notification.getStyle(),
                notification.getStyleValue(),
                bitmap,
                notification.getPriority(), //优先级
                notification.getVibratePattern(),
                notification.getColorArgb(),
                notification.isRing(),
                notification.getChannelId());
    }

    @Override
    public void handle(int what, int arg1, int arg2, Object obj) {
        Log.e("SPush", "MessageHandler run what=" + what + ", thread=" + Thread.currentThread().getName() + ", obj=" + obj);
        // obj is a PushBean for the three storage codes, a MessageInfo for whatNotify, and unused
        // for whatLoad; unknown codes are ignored.
        if (what == whatInsert) {
            pushBeanDao.insert((PushBean)obj);
        } else if (what == whatDelete) {
            pushBeanDao.delete((PushBean)obj);
        } else if (what == whatUpdate) {
            pushBeanDao.update((PushBean)obj);
        } else if(what == whatLoad) {
            //初始化
            List<PushBean> pushBeanList = pushBeanDao.queryAll();
            // Each stored bean's JSON content is parsed back into PushData, and beans that fail to
            // parse are skipped.
            if (!pushBeanList.isEmpty()) {
                PushDataParser parser = new PushDataParser();
                for (PushBean pushBean : pushBeanList) {
                    Map<String, String> map = Util.jsonToMap(pushBean.getContent());
                    PushData pushData = parser.parse(map);
                    if (pushData != null) {
                        // removeMessage cancels any shown notification and queues a delete job for
                        // the stored row of that type.
                        if (filterHandler.isExpired(pushData)) {
                            removeMessage(pushData);
                            continue;
                        }
                        String type = pushBean.getType();
                        pushDataMap.put(type, pushData);
                        dealMessage(pushData);
                        // Stored content keeps "scm.notification" only when showNotification
                        // returned false at receipt, so here only held-back notifications get
                        // another chance.
                        showNotification(pushData);
                    }
                }
            }
        } else if(what == whatNotify) {
            if(listener != null) {
                listener.onNewMessage((MessageInfo)obj);
            }
        }
    }

    /**
     * 获取消息
     */
    public PushMessage getMessage(String type) {
        // Returns null when no data of this type is held or the held data has no message part.
        PushData pushData = (PushData) pushDataMap.get(type);
        if(pushData == null) {
            return null;
        }
        return pushData.getMessage();
    }

    /**
     * 消息回调
     */
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        PushData pushData = new PushDataParser().parse(data);
        // isExpired also returns true for null, so data the parser rejects is dropped here too.
        if(filterHandler.isExpired(pushData)) {
            //已过期
            Log.e("SPush", "MessageHandler filter pushData");
            return;
        }
        if(showNotification(pushData)) {
            // Removed before persisting so the load job will not post the same notification again
            // after a restart.
            data.remove("scm.notification");
        }
        String type = pushData.getInfo().getType();
        PushBean pushBean = new PushBean();
        pushBean.setType(type);
        String content = Util.mapToJson(data);
        pushBean.setContent(content);
        // The in-memory map stands in for the stored rows: types restored by the load job or
        // received since get an update, and new types get an insert.
        if(pushDataMap.containsKey(type)) {
            AsynchronousHandler.postToWorkerWithData(this, whatUpdate, pushBean);
        } else {
            AsynchronousHandler.postToWorkerWithData(this, whatInsert, pushBean);
        }
        pushDataMap.put(type, pushData);
        dealMessage(pushData);
    }

    /**
     * 删除消息
     */
    public void removeMessage(PushData pushData) {
        if(pushData == null) {
            return;
        }
        // Drops the in-memory entry, cancels the system notification by message id, and queues
        // deletion with a bean that carries only the type.
        MessageInfo info = pushData.getInfo();
        String type = info.getType();
        pushDataMap.remove(type);
        notifyUtil.cancel(info.getMessageId());
        PushBean pushBean = new PushBean();
        pushBean.setType(type);
        AsynchronousHandler.postToWorkerWithData(this, whatDelete, pushBean);
    }

    /**
     * 删除消息
     */
    public void removeMessageById(String type) {
        if(type == null) {
            return;
        }
        // type is the pushDataMap key; an unknown type yields null, which removeMessage ignores.
        removeMessage((PushData) pushDataMap.get(type));
    }

}
