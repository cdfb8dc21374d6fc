package talnevia.nightowlsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/**
 * What the tests share: the cloud stand-in with the app pointed at it, a signed-in user of the
 * user-pool stand-in, and waiting on the main looper for work that other threads hand back to it.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the cloud stand-in on loopback and points the app's REST setting at it. */
    public static SmallSafeServer startCloud() throws Exception {
        SmallSafeServer cloud = new SmallSafeServer();
        System.setProperty("nowlsafe.api.url", cloud.start());
        return cloud;
    }

    /** Signs up and confirms a new user in the user pool; returns {userName, phone, e-mail, password}. */
    public static String[] newUser() {
        AuthService auth = AppContainer.getAuthService();
        String user = UUID.randomUUID().toString();
        String phone = "+1555" + (1000000 + (int) (Math.random() * 8999999));
        String[] account = {user, phone, user.substring(0, 8) + "@example.com", "secret1"};
        auth.signUp(user, phone, account[2], account[3]).blockingGet();
        auth.confirmSignUp(user, CognitoUserPool.getLastCodeSentTo(user)).blockingGet();
        return account;
    }

    /** A new user, signed in as the app's own session. */
    public static String[] signedInUser() {
        String[] account = newUser();
        AppContainer.getAuthService().authenticate(account[1], account[3]).blockingGet();
        return account;
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** Waits for the app to start an activity, and returns its intent. */
    public static Intent awaitStartedActivity() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static void saveScreenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
