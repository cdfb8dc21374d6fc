/*
 * Application subclass that keeps the running instance in a static field and hands out system
 * managers and app services through static getters, each created on first use. onCreate sets the
 * default Calligraphy font and only then publishes the instance, so every getter needs onCreate to
 * have run first. Called earlier, a getter dereferences the null instance and throws
 * NullPointerException. Each getter uses double-checked locking on a volatile field, so one object
 * is created per process and then reused.
 */
package talnevia.nightowlsafe;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.services.AppPreferences;
import talnevia.nightowlsafe.services.FingerprintService;
import talnevia.nightowlsafe.services.identity.AuthService;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppContainer extends androidx.multidex.MultiDexApplication {
    /**
     * Set once in onCreate and never cleared here; all static getters read through it.
     */
    private static AppContainer instance;

    /**
     * volatile so a thread that sees a non-null reference at the unlocked check also sees a fully
     * constructed object; the same holds for the fields below.
     */
    private volatile FingerprintService fingerprintService;
    private volatile AppPreferences profileService;
    private volatile AuthService authService;
    private volatile ConnectivityManager connectivityManager;
    private volatile WifiManager wifiManager;
    private volatile TelephonyManager telephonyManager;
    private volatile AlarmManager alarmManager;
    private volatile NotificationManager notificationManager;
    private boolean loggedIn;

    public static WifiManager getWifiManager() {
        if (instance.wifiManager == null) {
            // Locks on the manager's Class object, so each getter has its own lock and creating
            // one service never waits on another. The second null check stops two threads that
            // both passed the first check from each creating an object.
            synchronized (WifiManager.class) {
                if (instance.wifiManager == null) {
                    instance.wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
                }
            }
        }
        return instance.wifiManager;
    }

    public static ConnectivityManager getConnectivityManager() {
        if (instance.connectivityManager == null) {
            synchronized (ConnectivityManager.class) {
                if (instance.connectivityManager == null) {
                    instance.connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
        return instance.connectivityManager;
    }

    public static AuthService getAuthService() {
        if (instance.authService == null) {
            synchronized (AuthService.class) {
                if (instance.authService == null) {
                    // Services get the Application as their context, so they are not tied to any
                    // single activity's lifetime.
                    instance.authService = new AuthService(instance);
                }
            }
        }
        return instance.authService;
    }

    public static AppPreferences getProfileService() {
        if (instance.profileService == null) {
            synchronized (AppPreferences.class) {
                if (instance.profileService == null) {
                    instance.profileService = new AppPreferences(instance);
                }
            }
        }
        return instance.profileService;
    }

    public static FingerprintService getFingerprintService() {
        if (instance.fingerprintService == null) {
            synchronized (FingerprintService.class) {
                if (instance.fingerprintService == null) {
                    instance.fingerprintService = new FingerprintService(instance);
                }
            }
        }
        return instance.fingerprintService;
    }

    public static AlarmManager getAlarmManager() {
        if (instance.alarmManager == null) {
            synchronized (AlarmManager.class) {
                if (instance.alarmManager == null) {
                    instance.alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
                }
            }
        }
        return instance.alarmManager;
    }

    public static NotificationManager getNotificationManager() {
        if (instance.notificationManager == null) {
            synchronized (NotificationManager.class) {
                if (instance.notificationManager == null) {
                    instance.notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return instance.notificationManager;
    }

    /**
     * TargetApi only silences lint's API-level check; it adds no runtime version guard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static TelephonyManager getTelephonyManager() {
        if (instance.telephonyManager == null) {
            synchronized (TelephonyManager.class) {
                if (instance.telephonyManager == null) {
                    instance.telephonyManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
                }
            }
        }
        return instance.telephonyManager;
    }

    public static AppContainer getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/MyriadPro.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // Runs after super.onCreate and the font setup.
        instance = this;
    }
}
