/*
 * Tests the session lock and sign-out against the SmallSafeServer from TestApp.startCloud, which
 * is started before each test and stopped after it. The lock test signs a new user in, then resets
 * the app-wide resume counter that AppActivityBase keeps in a static field. It then runs the
 * static inactivity task, read by reflection, while a screen is paused, instead of waiting five
 * real minutes. Each run must lead to the sign-in and start screens, and the session token
 * survives only while remember-me is on. The sign-out test goes from the main menu to settings and
 * confirms the sign-out dialog.
 */
package talnevia.nightowlsafe.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static talnevia.nightowlsafe.auth.Screens.tap;
import static talnevia.nightowlsafe.auth.Screens.tapOk;
import static talnevia.nightowlsafe.auth.Screens.type;

import android.app.Application;
import android.content.Intent;

import com.talnevia.nowlsafe.R;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.AboutActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** The lock after five minutes away, and signing out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SmallSafeServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        // What the launch does before any sign-in
        AWSMobileClient.initialize(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * field.get(null) works only on a static field, and a wrong name throws NoSuchFieldException.
     */
    private static Object appState(String name) throws Exception {
        Field field = AppActivityBase.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Leaves a screen, runs what the app's timer runs when five minutes have passed, and comes back. */
    private static void awayFiveMinutes(ActivityController<?> screen) throws Exception {
        // The task's run is called directly on the test thread, so no timer delay passes. The
        // pause before it and the resume after it stand for leaving and coming back.
        screen.pause();
        ((TimerTask) appState("inactivityTask")).run();
        screen.resume();
    }

    private static String nextScreen() {
        // Successive calls give successive started screens, which the paired asserts below rely
        // on.
        return TestApp.awaitStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fiveMinutesAwayLockToSignInAndSignOutUnlessKeptSignedIn() throws Exception {
        // In user, index 0 is the id, 1 the phone, 2 the email and 3 the password, as their uses
        // across these tests show.
        String[] user = TestApp.newUser();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createLockedIntent(app, false, false, false)).setup().get();
        type(signIn, R.id.sign_in_phone, user[1]);
        type(signIn, R.id.sign_in_password, user[3]);
        tap(signIn, R.id.sign_in);
        TestApp.idleUntil(() -> signIn.getTopController() instanceof ProfileDetailsController);

        // Screens of earlier tests that were never paused count as still in front
        ((AtomicInteger) appState("resumeCount")).set(0);
        // AboutActivity is only a screen to pause and resume. It is built after the reset, so its
        // resume is the only one counted since.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        AppContainer.getProfileService().setRememberMe(true);
        awayFiveMinutes(about);
        // The last started first: sign-in, on top of the start screen
        assertEquals(SignInActivity.class.getName(), nextScreen());
        assertEquals(StartActivity.class.getName(), nextScreen());
        // With remember-me on, the lock leaves the session token in place.
        assertNotNull(AppContainer.getAuthService().getSessionToken());

        AppContainer.getProfileService().setRememberMe(false);
        awayFiveMinutes(about);
        assertEquals(SignInActivity.class.getName(), nextScreen());
        assertEquals(StartActivity.class.getName(), nextScreen());
        // With remember-me off the token must end up null. The test waits for it rather than
        // asserting at once, so clearing done by queued work is allowed.
        TestApp.idleUntil(() -> AppContainer.getAuthService().getSessionToken() == null);
    }

    @Test
    public void signingOutInTheSettingsLeadsToTheStartScreen() {
        TestApp.signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main, R.id.settings_log_out);
        tapOk();
        // The one-element array lets the lambda keep the intent it took. The wait passes over
        // other started intents and ends only on a StartActivity one.
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(StartActivity.class.getName()));
        // After sign-out no session token is left.
        assertEquals(null, AppContainer.getAuthService().getSessionToken());
    }
}
