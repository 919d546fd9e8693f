/*
 * Cancels a notification on request, then stops itself. Callers start it with key_action 1 and
 * key_tag and key_id extras; any other action only stops the service.
 */
package radio.fm.live.online.podcasts.player.free.podio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.NotificationHelper;

public class NotificationCenterService extends Service {
    private NotificationHelper notificationHelper;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        int action = intent.getIntExtra("key_action", 0);
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }
        switch (action) {
            case 1: { // cancel a notification
                // key_id defaults to 2 when absent; the helper is built once per service instance
                // and reused.
                notificationHelper.cancelNotification(intent.getStringExtra("key_tag"), intent.getIntExtra("key_id", 2));
                break;
            }
            default:
                break;
        }
        // Runs for every non-null intent, so the service stops after each command it handles.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
