package talnevia.nightowlsafe.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.SplashActivity;
import talnevia.nightowlsafe.models.smallsafe.PushSettings;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;
import talnevia.nightowlsafe.services.google.notifications.PushListenerService;
import talnevia.nightowlsafe.stubs.SafeServer;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 8: push registration and delivery, in front and behind, and the daily low-battery check. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SmallSafeServer cloud;
    private String[] user;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        user = TestApp.signedInUser();
        // A fresh process: the launch builds the push client for this application
        AWSMobileClient.setInstance(null);
        AWSMobileClient.initialize(app);
        // The broadcast manager is the library's static: earlier tests' main screens, never
        // paused, would still be registered with it and take the pushes first
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Runs a call of the app's REST client to its end. */
    private static void call(Observable<?> request) {
        AtomicBoolean done = new AtomicBoolean();
        request.subscribe(r -> done.set(true), e -> done.set(true));
        TestApp.idleUntil(done::get);
    }

    private static List<Notification> notifications() {
        return shadowOf(AppContainer.getNotificationManager()).getAllNotifications();
    }

    private static String text(Notification notification, String extra) {
        return notification.extras.getCharSequence(extra).toString();
    }

    @Test
    public void registeredPhoneGetsPushesInFrontAsRefreshAndSnackbarAndBehindAsNotification() {
        call(new SmallSafeService().registerDevice("SN-P", "Attic"));
        SafeServer safe = new SafeServer(cloud, "SN-P");
        safe.network = "Home";
        cloud.deviceOnline("SN-P", true);
        // Firebase hands the app its token, and then the pushes for it (the host's part)
        PushListenerService messaging = Robolectric.buildService(PushListenerService.class).create().get();
        messaging.onNewToken("fcm-token-1");
        AtomicInteger pushes = new AtomicInteger();
        cloud.pushSender = (arn, data) -> {
            pushes.incrementAndGet();
            Bundle message = new Bundle();
            message.putString("from", "sns");
            data.forEach(message::putString);
            messaging.onMessageReceived(new RemoteMessage(message));
        };

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app)).setup();
        TestApp.idleUntil(() -> cloud.account(user[0]).getAsJsonArray("snsArn").size() == 1);
        RecyclerView list = main.get().findViewById(R.id.devices_recycler_view);
        TestApp.idleUntil(() -> "Closed".equals(lastEvent(list)));

        safe.battery("0");
        TestApp.idleUntil(() -> "Battery low".equals(lastEvent(list)));
        // the snackbar comes in on the main looper after the refresh has started
        TestApp.idleUntil(() -> main.get().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snackbar = main.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("The battery of Attic is low.", snackbar.getText().toString());

        // Behind: the app is no longer in front, so the push becomes a notification that opens it
        main.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        safe.event("opened");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Attic", text(notification, Notification.EXTRA_TITLE));
        assertEquals("opened ", text(notification, Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the safe's movement push switched off, a movement is pushed no more; a touch still is
        call(new SmallSafeService().applyDeviceOptions("SN-P",
                new PushSettings.PushSettingsBuilder().withMovementPush("0").build()).toObservable());
        int pushed = pushes.get();
        safe.event("movement");
        safe.event("keypadTouched");
        assertEquals(pushed + 1, pushes.get());
    }

    private static String lastEvent(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.device_last_event)).getText().toString();
    }

    @Test
    public void dailyCheckNotifiesSafesLowForOverADayAndComesAgainTheNextDay() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(AppContainer.getAlarmManager());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DATE), date(alarms.peekNextScheduledAlarm().triggerAtTime, Calendar.DATE));
        assertEquals(9, date(alarms.peekNextScheduledAlarm().triggerAtTime, Calendar.HOUR_OF_DAY));

        // The main screen's list keeps when it first saw each safe low: SN-1 and SN-3 a day ago, SN-2 an hour ago
        call(new SmallSafeService().registerDevice("SN-1", "Attic"));
        call(new SmallSafeService().registerDevice("SN-2", "Hall"));
        call(new SmallSafeService().registerDevice("SN-3", "Cellar"));
        cloud.setBattery("SN-1", "0");
        cloud.setBattery("SN-2", "0");
        cloud.setBattery("SN-3", "0");
        call(new SmallSafeService().getDevices().toObservable());
        backdate("SN-1", 25);
        backdate("SN-2", 1);
        backdate("SN-3", 26);
        // a later refresh keeps the first sighting
        call(new SmallSafeService().getDevices().toObservable());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestApp.idleUntil(() -> notifications().size() == 2);
        Set<String> texts = new HashSet<>();
        for (Notification notification : notifications()) texts.add(text(notification, Notification.EXTRA_TEXT));
        assertEquals(new HashSet<>(Arrays.asList("The battery is low on SN-1", "The battery is low on SN-3")), texts);
        // and the check comes again the next day at nine
        assertEquals(9, date(alarms.peekNextScheduledAlarm().triggerAtTime, Calendar.HOUR_OF_DAY));
    }

    /** Moves the time the list first saw the safe low (now, if it never did) some hours back. */
    private void backdate(String safe, int hours) {
        SharedPreferences seen = app.getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE);
        String key = safe + ".LowBatteryDetected";
        seen.edit().putLong(key, seen.getLong(key, System.currentTimeMillis()) - hours * 3600000L).apply();
    }

    private static int date(long millis, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }
}
