/*
 * Tests the sign-up screen, built in setUp from createIntent with true, against the
 * SmallSafeServer. The terms view comes first: disagreeing finishes the activity, and agreeing
 * leads to the form. The main test signs up with a random number and resends the code. It shows
 * that the replaced code is refused and the new one confirmed, then builds the started sign-in
 * activity and checks the new user's phone attribute. The error test walks through rows of input,
 * each with the dialog message it must produce.
 */
package talnevia.nightowlsafe.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static talnevia.nightowlsafe.auth.Screens.dialogMessage;
import static talnevia.nightowlsafe.auth.Screens.tap;
import static talnevia.nightowlsafe.auth.Screens.tapOk;
import static talnevia.nightowlsafe.auth.Screens.text;
import static talnevia.nightowlsafe.auth.Screens.type;

import android.content.Intent;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.talnevia.nowlsafe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Terms of use, sign-up, and confirming its code, from the start screen's sign-up button on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Started before each test and stopped after it.
     */
    private SmallSafeServer cloud;
    /**
     * A new activity for each test, built after the cloud starts and the client is initialized.
     */
    private SignUpActivity screen;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        // What the launch does before any sign-in
        AWSMobileClient.initialize(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(SignUpActivity.class,
                SignUpActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Phone, email and password are typed in that order, then the sign-up button is tapped.
     */
    private void signUp(String phone, String email, String password) {
        type(screen, R.id.sign_up_phone, phone);
        type(screen, R.id.sign_up_email, email);
        type(screen, R.id.sign_up_password, password);
        tap(screen, R.id.sign_up);
    }

    @Test
    public void disagreeingToTheTermsClosesThem() {
        tap(screen, R.id.terms_of_use_tv_disagree);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreeSignUpResendAndConfirmTheCodeThenSignedIn() {
        tap(screen, R.id.terms_of_use_tv_agree);
        // digits is "555" plus seven digits. For example, a random value of 0.25 gives 1000000 +
        // 2249999 = 3249999, so digits is "5553249999". The same value also makes the email
        // unique.
        String digits = "555" + (1000000 + (int) (Math.random() * 8999999));
        signUp(digits, digits + "@example.com", "secret1");
        // The wait ends once the code field is found in the activity.
        TestApp.idleUntil(() -> screen.findViewById(R.id.sign_up_code) != null);

        // Codes are looked up by the number with "+1", the form that the last assert shows was
        // stored for the typed digits.
        String phone = "+1" + digits;
        String firstCode = CognitoUserPool.getLastCodeSentTo(phone);
        tap(screen, R.id.sign_up_resend);
        TestApp.idleUntil(() -> text(R.string.dialog_sent_phone_message).equals(dialogMessage()));
        tapOk();
        String code = CognitoUserPool.getLastCodeSentTo(phone);
        // The resend must record a different code, or the refusal below would prove nothing.
        assertNotEquals(firstCode, code);

        // The code that the resend replaced is refused
        type(screen, R.id.sign_up_code, firstCode);
        tap(screen, R.id.sign_up_verify);
        TestApp.idleUntil(() -> text(R.string.error_code_mismatch).equals(dialogMessage()));
        tapOk();

        type(screen, R.id.sign_up_code, code);
        tap(screen, R.id.sign_up_verify);
        TestApp.idleUntil(() -> text(R.string.sign_up_confirm_success).equals(dialogMessage()));
        tapOk();
        // The started intent is kept to build the sign-in screen below.
        Intent next = TestApp.awaitStartedActivity();
        assertTrue(screen.isFinishing());

        // The sign-in screen signs the new user in, whose profile is still to be filled in
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        TestApp.idleUntil(() -> signIn.getTopController() instanceof ProfileDetailsController);
        String user = CognitoUserPool.getUserOfToken(AppContainer.getAuthService().getSessionToken());
        // The signed-in user is read from the token, and its phone_number attribute must be the
        // "+1" number.
        assertEquals(phone, CognitoUserPool.getUserAttributes(user).get("phone_number"));
    }

    @Test
    public void signUpNamesAMissingOrMalformedFieldAndAPhoneOrEmailInUse() {
        tap(screen, R.id.terms_of_use_tv_agree);
        String[] taken = TestApp.newUser();
        // Each row holds phone, email, password and expected message: both contacts empty, a short
        // phone, an email with no domain, a three-letter password, the taken user's phone with a
        // new email, and a new phone with the taken email.
        String[][] tries = {
                {"", "", "secret1", text(R.string.sign_up_error_missing_email_or_phone_number)},
                {"555-12", "jane@example.com", "secret1", text(R.string.sign_up_invalid_phone)},
                {"5551234567", "jane@", "secret1", text(R.string.sign_up_error_email_format)},
                {"5551234567", "jane@example.com", "abc", text(R.string.error_password_validation)},
                {taken[1], "new" + taken[2], "secret1", text(R.string.sign_up_error_phone_already_exist)},
                {"+15550000001", taken[2], "secret1", text(R.string.sign_up_error_already_exist)},
        };
        // Every error dialog must be closed before the next row, because dialogMessage looks only
        // at the latest dialog.
        for (String[] attempt : tries) {
            signUp(attempt[0], attempt[1], attempt[2]);
            TestApp.idleUntil(() -> attempt[3].equals(dialogMessage()));
            tapOk();
        }
    }
}
