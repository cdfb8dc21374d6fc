package talnevia.nightowlsafe;

import android.util.Log;

import io.a.a.a.c_2;

/**
 * Extends AppContainer, so its font setup and static instance run first.
 */
public class MainApp extends AppContainer {

    @Override
    public void onCreate() {
        // Must come first so AppContainer.instance is set before the static getters are usable.
        super.onCreate();
        c_2.a(this, new com.crashlytics.android.a_2());
        c.a.a_2.a(new c.a.a_2.a_3() {
            @Override
            protected void a(int priority, String tag, String message, Throwable t) {
                // Only errors are forwarded to logcat
                if (priority == Log.ERROR) {
                    Log.println(priority, tag, message);
                }
            }
        });
    }
}
