/*
 * Listens for local broadcasts with the action "safe.dialog.notifications" and forwards device
 * status to the activity passed to the constructor. When that activity is a MainActivity, the
 * "status" string in the broadcast's "data" bundle is parsed by DeviceStatusParser and handed to
 * onDeviceStatusChanged.
 */
package talnevia.nightowlsafe.services.google.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.models.DeviceStatus;
import talnevia.nightowlsafe.models.smallsafe.v2.DeviceStatusNotification;
import timber.log.Timber;

public class DialogNotificationReceiver extends BroadcastReceiver {
    private final com.google.gson.reflect.TypeToken<DeviceStatusNotification> typeToken = new com.google.gson.reflect.TypeToken<DeviceStatusNotification>() {};
    private final RoutedActivityBase activity;

    public DialogNotificationReceiver(RoutedActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Received push notification");

        Bundle data = intent.getBundleExtra("data");

        // Both checks must pass: broadcasts with another action are ignored, and so are broadcasts
        // arriving while the host is some other RoutedActivityBase.
        if ("safe.dialog.notifications".equals(intent.getAction()) && activity instanceof MainActivity) {
            // A broadcast without a "data" bundle carries no status.
            if (data != null && data.containsKey("status")) {
                // The cast holds because PushListenerService fills this bundle with putString
                // only.
                DeviceStatus status = DeviceStatusParser.parse((String)data.get("status"));
                ((MainActivity)activity).onDeviceStatusChanged(status);
            }
        }
    }
}
