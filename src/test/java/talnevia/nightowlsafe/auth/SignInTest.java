/*
 * Tests the sign-in screen against the SmallSafeServer and the CognitoUserPool helpers
 * getUserOfToken and getLastCodeSentTo. Each test builds SignInActivity from its locked intent
 * through open, fills the login and password fields and taps sign-in. It then waits for the next
 * controller, a started activity, or a dialog whose message matches a string resource. The
 * remember-me test opens a second screen to check that the phone is filled in again. The reset
 * test reads the code recorded for the phone and types it into the forgot-password form.
 */
package talnevia.nightowlsafe.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talnevia.nightowlsafe.auth.Screens.dialogMessage;
import static talnevia.nightowlsafe.auth.Screens.tap;
import static talnevia.nightowlsafe.auth.Screens.tapOk;
import static talnevia.nightowlsafe.auth.Screens.text;
import static talnevia.nightowlsafe.auth.Screens.type;

import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonParser;
import com.talnevia.nowlsafe.R;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.controllers.auth.SignInController;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Sign-in and the forgotten password, from the start screen's sign-in button on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Started before each test and stopped after it.
     */
    private SmallSafeServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        // What the launch does before any sign-in
        AWSMobileClient.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * All three flags of createLockedIntent are false. Each call builds a separate activity with
     * setup, so a second call shows only what that new screen loads.
     */
    private static SignInActivity open() {
        return Robolectric.buildActivity(SignInActivity.class,
                SignInActivity.createLockedIntent(RuntimeEnvironment.getApplication(), false, false, false)).setup().get();
    }

    /**
     * Every login, phone or email or malformed, goes into the same phone field.
     */
    private static void signIn(SignInActivity screen, String login, String password) {
        type(screen, R.id.sign_in_phone, login);
        type(screen, R.id.sign_in_password, password);
        tap(screen, R.id.sign_in);
    }

    @Test
    public void signInByPhoneIsRememberedAndAnIncompleteProfileGoesToProfileDetails() {
        String[] user = TestApp.newUser();
        SignInActivity screen = open();
        // Tapping the remember check before signing in is what the second open() relies on to show
        // the phone again.
        tap(screen, R.id.sign_in_remember);
        // Digits only, as typed: the screen adds "+1"
        signIn(screen, user[1].substring(2), user[3]);
        TestApp.idleUntil(() -> screen.getTopController() instanceof ProfileDetailsController);
        // The session token must belong to the new user's id, user[0].
        assertEquals(user[0], CognitoUserPool.getUserOfToken(AppContainer.getAuthService().getSessionToken()));

        // A newly opened sign-in screen must show the full number with "+1", not the digits that
        // were typed.
        assertEquals(user[1], ((TextView) open().findViewById(R.id.sign_in_phone)).getText().toString());
    }

    @Test
    public void signInByEmailWithACompleteProfileOpensTheMainScreen() {
        String[] user = TestApp.newUser();
        // Giving the cloud account a name, an address and three security questions makes the
        // profile complete, so sign-in leads to the main screen instead of profile details.
        cloud.account(user[0]).add("firstName", JsonParser.parseString("\"Jane\""));
        cloud.account(user[0]).add("lastName", JsonParser.parseString("\"Doe\""));
        cloud.account(user[0]).add("address", JsonParser.parseString(
                "{address1:'1 Main St',locality:'Springfield',postalCode:'12345',country:'US'}"));
        cloud.account(user[0]).add("securityQuestions", JsonParser.parseString(
                "[{question:'q1',answer:'a1'},{question:'q2',answer:'a2'},{question:'q3',answer:'a3'}]"));
        SignInActivity screen = open();
        signIn(screen, user[2], user[3]);
        // The main screen is a new activity: its intent is checked, and the sign-in screen must be
        // finishing.
        assertEquals(MainActivity.class.getName(), TestApp.awaitStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInNamesAMissingOrMalformedLoginAWrongPasswordAndAnUnconfirmedAccount() {
        String[] user = TestApp.newUser();
        SignInActivity screen = open();
        // Each row holds the login, the password and the expected dialog message: an empty login,
        // "jane", and the right email with a wrong password.
        String[][] tries = {
                {"", "secret1", text(R.string.sign_in_error_username_missing)},
                {"jane", "secret1", text(R.string.sign_in_error_username)},
                {user[2], "wrong-one", text(R.string.dialog_sign_in_auth_message)},
        };
        // Each dialog is dismissed before the next try; otherwise dialogMessage would still report
        // the earlier message.
        for (String[] attempt : tries) {
            signIn(screen, attempt[0], attempt[1]);
            TestApp.idleUntil(() -> attempt[2].equals(dialogMessage()));
            tapOk();
        }

        // Until it is confirmed, an account's phone number names no one: OK offers sign-up
        String phone = "+1555" + (1000000 + (int) (Math.random() * 8999999));
        // The account gets a random id and an email made unique by putting "x" before the existing
        // user's. blockingGet waits for the sign-up to finish, and no confirmation follows.
        AppContainer.getAuthService().signUp(UUID.randomUUID().toString(), phone, "x" + user[2], "secret1").blockingGet();
        signIn(screen, phone, "secret1");
        TestApp.idleUntil(() -> text(R.string.dialog_account_phone_message).equals(dialogMessage()));
        tapOk();
        // Tapping OK on that dialog must start SignUpActivity.
        assertEquals(SignUpActivity.class.getName(), TestApp.awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentThenSignsIn() {
        String[] user = TestApp.newUser();
        SignInActivity screen = open();
        type(screen, R.id.sign_in_phone, user[1]);
        tap(screen, R.id.sign_in_reset_password);
        // The reset tap uses the phone typed above. The sent-code dialog is dismissed before the
        // forgot-password fields are filled.
        TestApp.idleUntil(() -> text(R.string.dialog_sent_phone_message).equals(dialogMessage()));
        tapOk();

        // The code typed is the last one recorded for this phone.
        type(screen, R.id.forgot_password_code, CognitoUserPool.getLastCodeSentTo(user[1]));
        type(screen, R.id.forgot_password_password, "secret2");
        type(screen, R.id.forgot_password_confirm, "secret2");
        tap(screen, R.id.forgot_password_save);
        TestApp.idleUntil(() -> text(R.string.forgot_password_change_success).equals(dialogMessage()));
        tapOk();
        // After the success dialog the screen must be back on the sign-in controller, where the
        // new password is tried.
        TestApp.idleUntil(() -> screen.getTopController() instanceof SignInController);

        signIn(screen, user[1], "secret2");
        TestApp.idleUntil(() -> screen.getTopController() instanceof ProfileDetailsController);
    }
}
