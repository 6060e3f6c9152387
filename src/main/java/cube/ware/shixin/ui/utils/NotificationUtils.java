/*
 * Posts new-message notifications from one process-wide instance. The first Context given to
 * getInstance is kept, and later ones are ignored. Each call reuses the same Builder and
 * notification id 0, so a newer message replaces the notification already shown.
 */
package cube.ware.shixin.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cube.ware.shixin.R;

public class NotificationUtils {
    private static NotificationUtils util = null;
    private static Context mContext = null;
    private final NotificationManager notificationManager;
    private final Notification.Builder notificationBuilder;
    private NotificationUtils(Context mContext) {
        NotificationUtils.mContext = mContext;
        this.notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationBuilder = new Notification.Builder(mContext);
    }
    public static NotificationUtils getInstance(Context mContext){
        if(util == null){
            util = new NotificationUtils(mContext);
        }
        return util;
    }
    public void showNotification(Intent intent,String txt) {
        // Mutates the caller's Intent into a launcher MAIN intent with new-task flags, so tapping
        // the notification brings the app's task forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call updates the single existing
        // PendingIntent with this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker("您收到新的时信消息")
                .setContentTitle("有新消息")
                .setContentText(txt);
        Notification notification = notificationBuilder.getNotification();
        notificationManager.notify(0, notification);
    }
}
