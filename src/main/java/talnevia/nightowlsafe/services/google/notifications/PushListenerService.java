/*
 * Handles Firebase data messages and routes each one by whether the app is in the foreground. In
 * the background, it posts a system notification that opens SplashActivity. The notification title
 * is the parsed status's last-update text, or a default name if that text is missing. In the
 * foreground, it copies the payload into a Bundle and sends it as a local broadcast, which
 * DialogNotificationReceiver turns into a status update. New registration tokens are passed to
 * PushClient.saveToken.
 */
package talnevia.nightowlsafe.services.google.notifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talnevia.nowlsafe.R;

import java.util.List;
import java.util.Map;

import talnevia.nightowlsafe.activities.SplashActivity;
import talnevia.nightowlsafe.models.DeviceStatus;
import timber.log.Timber;

public class PushListenerService extends FirebaseMessagingService {

    /**
     * "default" wins over "message", and an empty string comes back when neither key is present.
     * For example, {"message":"Door open"} yields "Door open".
     */
    public static String extractMessageText(Map<String, String> map) {
        if (map.containsKey("default"))
            return map.get("default");
        else if (map.containsKey("message"))
            return map.get("message");
        else
            return "";
    }

    private void broadcastToApp(final String from, final Bundle data, final Context context) {
        // This action string must match the one DialogNotificationReceiver checks, or foreground
        // messages reach no one.
        Intent in = new Intent("safe.dialog.notifications");
        in.putExtra("from", from);
        in.putExtra("data", data);

        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

    private void showNotification(final String from, final String message) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code comes from the current millisecond cut to int, so each notification
        // gets its own PendingIntent instead of updating an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Only the text before the serial marker is shown
        String[] msgSplit = message.split("serial:");

        // For "Door open serial:42" the text shown is "Door open ". split always returns at least
        // one element, so index 0 exists even for an empty message.
        Notification notification  = new NotificationCompat.Builder(this, "night_owl_safe_notifications")
                .setSmallIcon(R.drawable.push)
                .setContentTitle(from)
                .setContentText(msgSplit[0])
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // A time-based id makes each notification separate instead of replacing the last one.
        notificationManager.notify((int)System.currentTimeMillis(), notification);
    }

    /**
     * Returns true only if a running process whose name equals the package name has foreground
     * importance.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == process.importance) {
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A new registration token from Firebase, kept for the push registration.
     */
    @Override
    public void onNewToken(String token) {
        PushClient.saveToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Timber.d("From: " + from);

        Map<String, String> payload = remoteMessage.getData();
        Timber.d("Message: " + remoteMessage);

        String message = extractMessageText(payload);
        // In the background nothing can receive the local broadcast, so the user is told through
        // the system tray instead.
        if (!isAppInForeground(this)) {
            DeviceStatus status = null;
            if (payload.containsKey("status"))
                status = DeviceStatusParser.parse(payload.get("status"));

            // For a payload without "status", or with an empty last-update value, the title falls
            // back to R.string.notification_default_name.
            String title = status != null && !TextUtils.isEmpty(status.getLastUpdate()) ? status.getLastUpdate() : getString(R.string.notification_default_name);

            showNotification(title, message);
        } else {
            // Every value is stored as a String, which is what the receiver's cast of "status"
            // relies on.
            Bundle data = new Bundle();
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }

            broadcastToApp(from, data, this);
        }
    }
}
