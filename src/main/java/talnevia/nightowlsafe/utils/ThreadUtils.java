package talnevia.nightowlsafe.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Posts the runnable to the main thread's queue, so it runs later even when called from the
     * main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
