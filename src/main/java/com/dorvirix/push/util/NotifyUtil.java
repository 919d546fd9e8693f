/*
 * Builds and posts system notifications through NotificationManager, using a NotificationCompat
 * builder. show passes every setting to buildNotification and then notifies with the same id, so
 * reusing an id replaces the earlier notification and cancel(id) removes it. Optional settings are
 * applied only when their values are usable. A colour of zero, a priority out of range, a null
 * group or action list, or an unknown style leaves the builder default.
 */
package com.dorvirix.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dorvirix.push.R;

import java.util.ArrayList;

public class NotifyUtil {

    private NotificationManager notificationManager;
    private int defaultIcon;

    /**
     * A defaultIcon of zero or below makes notifications fall back to the bundled notificationIcon
     * drawable.
     */
    public NotifyUtil(Context context, int defaultIcon) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.defaultIcon = defaultIcon;
    }

    private Notification buildNotification(Context ctx, int id, String title, String text, Intent intent, String groupKey
            , ArrayList<NotificationCompat.Action> actions, int expandedStyle, String bigText
            , Bitmap pictureBitmap, int priority, long[] vibrates, int color, boolean sound, String channelId) {
        // A null intent is replaced by an empty one so the content PendingIntent can still be
        // built.
        if (intent == null) {
            intent = new Intent();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx,channelId)
                .setSmallIcon(defaultIcon > 0 ? defaultIcon : R.drawable.notificationIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);//点击自动删除状态栏

        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT>=23){
            // The notification id doubles as the PendingIntent request code, so each id keeps its
            // own intent. FLAG_UPDATE_CURRENT swaps in the new extras when the same id is shown
            // again.
            pendingIntent = PendingIntent.getActivity(ctx,id,intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(ctx,id,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentTitle(title).setContentText(text).setContentIntent(pendingIntent);

        builder.setVibrate(vibrates);
        if (!sound) {
            builder.setSound(null);
        }
        // Zero means no accent colour.
        if (color != 0) {

            builder.setColor(color);
        }
        // Example: 5 becomes 2, the highest builder priority; 3 becomes 0, the default; 1 becomes
        // -2. Values such as 0 or 6 leave the default.
        if (priority >= 1 && priority <= 5) {

            // 1..5 maps onto the builder's -2..2 priority range.
            builder.setPriority(priority - 3);
        }

        if (groupKey != null) {

            builder.setGroup(groupKey);
        }

        if (actions != null) {
            for (NotificationCompat.Action action : actions) {

                builder.addAction(action);

            }
        }

        // Style codes are 1 for big text, 2 for big picture and 3 for large icon only. Codes 2 and
        // 3 without a bitmap, or any other value, keep the plain collapsed layout.
        if (expandedStyle != 0) {
            if (expandedStyle == 1) {

                // The expanded text falls back to the normal body text when bigText is null or
                // empty.
                String bigTxt = TextUtils.isEmpty(bigText) ? text : bigText;

                builder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigTxt));

            } else if (expandedStyle == 2 && pictureBitmap != null) {


                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(pictureBitmap));

            } else if (expandedStyle == 3 && pictureBitmap != null) {

                builder.setLargeIcon(pictureBitmap);
            }
        }


        return builder.build();
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }

    public void show(Context ctx, int id, String title, String text, Intent intent,String groupKey
            , ArrayList<NotificationCompat.Action> actions, int expandedStyle, String bigText
            , Bitmap pictureBitmap, int priority, long[] vibrates, int color,boolean sound,String channelId) {
        notificationManager.notify(id, buildNotification(ctx, id, title, text, intent,groupKey, actions, expandedStyle, bigText, pictureBitmap, priority, vibrates, color,sound,channelId));
    }

}
