/*
 * Tests AuthService in two parts: validators that return the string resource of the first problem
 * they find, or 0 when there is none, and a full sign-up, confirm and sign-in round through
 * CognitoUserPool. A plain Application is configured, so none of the app's own startup runs. Each
 * Single is awaited through run before its result is asserted.
 */
package talnevia.nightowlsafe.services.identity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.talnevia.nowlsafe.R;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthServiceTest {
    private final AuthService auth = new AuthService(RuntimeEnvironment.getApplication());

    /**
     * Waits at most five seconds for the result; on a timeout the observer is disposed with no
     * value, so the assertion after it fails.
     */
    private static <T> TestObserver<T> run(Single<T> single) {
        return single.test().awaitDone(5, TimeUnit.SECONDS);
    }

    @Test
    public void validatorsNameTheFirstProblem() {
        // Each check starts from valid input and breaks one field. "jane" passes as neither email
        // nor phone, while "+15551234567" passes and gives 0.
        assertEquals(R.string.sign_in_error_username_missing, auth.validateCredentials(" ", "secret1"));
        assertEquals(R.string.sign_in_error_username, auth.validateCredentials("jane", "secret1"));
        assertEquals(R.string.sign_up_error_blank_pass, auth.validateCredentials("jane@example.com", ""));
        assertEquals(0, auth.validateCredentials("+15551234567", "secret1"));
        // An empty email is reported even though a phone number is given.
        assertEquals(R.string.sign_up_error_missing_email_or_phone_number, auth.validateSignUp("+15551234567", "", "secret1"));
        assertEquals(R.string.sign_up_invalid_phone, auth.validateSignUp("555-1234", "jane@example.com", "secret1"));
        assertEquals(R.string.sign_up_error_email_format, auth.validateSignUp("+15551234567", "jane@", "secret1"));
        assertEquals(R.string.error_password_validation, auth.validateSignUp("+15551234567", "jane@example.com", "abc"));
        assertEquals(R.string.error_missing_code, auth.validateConfirmationCode(" "));
        assertEquals(R.string.sign_up_error_passwords_match, auth.validatePasswordReset("123456", "secret1", "secret2"));
    }

    @Test
    public void signUpConfirmAndSignInThroughTheUserPool() {
        String user = UUID.randomUUID().toString();
        // 1000000 plus up to 8999998 always gives seven digits, from 1000000 to 9999998, so the
        // number is "+1555" and seven digits, different on each run, so that no earlier sign-up
        // holds it.
        String phone = "+1555" + (1000000 + (int) (Math.random() * 8999999));
        String email = user + "@example.com";

        run(auth.signUp(user, phone, email, "secret1")).assertValue(true);
        run(auth.authenticate(user, "secret1")).assertError(UserNotConfirmedException.class);
        run(auth.confirmSignUp(user, "not-the-code")).assertError(CodeMismatchException.class);
        // The code the pool sent for this user is what confirms the account; the made-up code
        // above is refused.
        run(auth.confirmSignUp(user, CognitoUserPool.getLastCodeSentTo(user))).assertValue(true);

        run(auth.authenticate(email, "wrong-one")).assertError(NotAuthorizedException.class);
        // After confirmation, the email signs in as well as the username, and the user id is that
        // username.
        run(auth.authenticate(email, "secret1")).assertValue(true);
        assertEquals(user, auth.getUserId());
        assertEquals(user, CognitoUserPool.getUserOfToken(auth.getSessionToken()));

        // A new user with the same phone is refused, and AuthException carries the pool's error
        // code.
        run(auth.signUp(UUID.randomUUID().toString(), phone, "other" + email, "secret1"))
                .assertError(e -> "ERR_PHONE_NUMBER_IN_USE".equals(((AuthException) e).getErrorCode()));
    }
}
