/*
 * Gets this device's FCM registration token for the sender id it is built with, off the main
 * thread, and keeps it in the preferences file named after DeviceStatusParser. A renewed token that
 * PushListenerService.onNewToken receives is kept the same way. A token that differs from the kept
 * one sets TokenPrefs' new-token flag, so the endpoint is sent to the cloud again.
 */
package talnevia.nightowlsafe.services.google.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import talnevia.nightowlsafe.models.prefs.TokenPrefs;
import timber.log.Timber;

public class PushClient {
    private final Context context;
    private final String senderId;

    public PushClient(Context context, String senderId) {
        this.context = context.getApplicationContext();
        this.senderId = senderId;
    }

    /**
     * Without Firebase (no FirebaseApp in this process) the request fails and is only logged: the
     * device stays unregistered and the push registration reports its failure.
     */
    @SuppressLint("CheckResult")
    public void registerDevice() {
        Single.fromCallable(() -> FirebaseInstanceId.getInstance().getToken(senderId, "FCM"))
                .subscribeOn(Schedulers.io())
                .subscribe(token -> saveToken(context, token),
                        e -> Timber.w(e, "No push token"));
    }

    public String getDeviceToken() {
        return preferences(context).getString("deviceToken", null);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = preferences(context);
        if (!token.equals(prefs.getString("deviceToken", null))) {
            prefs.edit().putString("deviceToken", token).apply();
            new TokenPrefs(context).setNewToken(true);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(DeviceStatusParser.class.getName(), Context.MODE_PRIVATE);
    }
}
