/*
 * Launches the app under Robolectric against a local SmallSafeServer while signed out. The splash
 * is built and the intent it starts must name StartActivity. That intent then builds the start
 * screen, whose window is drawn to a PNG. Its three buttons are then clicked one by one, each
 * checked against the activity it starts.
 */
package talnevia.nightowlsafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talnevia.nowlsafe.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import talnevia.nightowlsafe.activities.SplashActivity;
import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/**
 * The start (README): MainApp, then the manifest's launcher activity, as Android runs them, with
 * the cloud stand-in up. Signed out, the splash leads to the start screen, whose picture is saved
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private SmallSafeServer cloud;

    @After
    public void tearDown() {
        // Guards teardown, because cloud stays null when startCloud throws before assigning it.
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void signedOutLaunchShowsTheStartScreenWhoseButtonsOpenTermsSignInAndSignUp() throws Exception {
        cloud = TestApp.startCloud();
        Application app = RuntimeEnvironment.getApplication();
        // Confirms Robolectric created the manifest's application class, so that class's startup
        // ran before the splash.
        assertEquals(MainApp.class, app.getClass());
        // Granted by Android at install time
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = TestApp.awaitStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // Runs work queued on the main looper, such as callbacks posted through
        // ThreadUtils.runOnMainThread, so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.saveScreenshot(start, new File("target/start-screen.png"));

        int[] buttons = {R.id.start_terms, R.id.start_sign_in, R.id.start_sign_up};
        // Matched to buttons by index: i = 0 is the terms button, which, like sign-up, is expected
        // to open SignUpActivity.
        Class<?>[] opened = {SignUpActivity.class, SignInActivity.class, SignUpActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // Each await takes the next recorded start, so a click that started two activities
            // would shift every later pair.
            assertEquals(opened[i].getName(), TestApp.awaitStartedActivity().getComponent().getClassName());
        }
    }
}
