/*
 * Extends the app container to start Crashlytics through Fabric and plant a Timber tree that sends
 * error-level messages to logcat.
 */
package talnevia.nightowlsafe;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class MainApp extends AppContainer {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only errors are forwarded to logcat
                if (priority == Log.ERROR) {
                    // Only the tag and message reach logcat; the Throwable argument is not passed
                    // on.
                    Log.println(priority, tag, message);
                }
            }
        });
    }
}
