package talnevia.nightowlsafe.services.identity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.AliasExistsException;
import com.talnevia.nowlsafe.R;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import talnevia.nightowlsafe.adapters.AwsConfig;
import talnevia.nightowlsafe.models.auth.CognitoConfig;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.utils.AppUtils;

/**
 * The user-pool service: sign-up, confirmation, sign-in, and the session whose token every REST
 * call carries. Its Singles run on the io scheduler, since each user-pool call blocks. The
 * validators return a string resource id for the first problem found, or 0 when the input is
 * valid. It is also the user-pool sign-in provider that IdentityService federates.
 */
public class AuthService implements SignInProvider {
    private final CognitoConfig config = AwsConfig.cognitoConfig;
    private final CognitoUserPool userPool;
    /**
     * Volatile because it is written on io threads and read by the OkHttp interceptor thread.
     */
    private volatile CognitoUserSession session;

    public AuthService(Context context) {
        userPool = new CognitoUserPool(context, config.getUserPoolId(), config.getClientId(),
                config.getClientSecret(), new ClientConfiguration());
    }

    /**
     * Signs in with a user name, phone number or e-mail; errors are the user pool's exceptions.
     */
    public Single<Boolean> authenticate(final String login, final String password) {
        return Single.fromCallable(() -> {
            PoolResult result = new PoolResult(login, password);
            userPool.getUser(login).getSession(result);
            session = result.check().session;
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits whether the new user still has to confirm the code sent to it. A phone number or
     * e-mail that another account has fails with an AuthException whose error code says which.
     */
    public Single<Boolean> signUp(final String userName, final String phoneNumber, final String email, final String password) {
        return Single.fromCallable(() -> {
            CognitoUserAttributes attributes = new CognitoUserAttributes();
            attributes.addAttribute("phone_number", phoneNumber);
            attributes.addAttribute("email", email);
            PoolResult result = new PoolResult(null, null);
            userPool.signUp(userName, password, attributes, null, result);
            if (result.error instanceof AliasExistsException) {
                String message = result.error.getMessage();
                throw new AuthException(userName, message,
                        message.contains("email") ? "ERR_EMAIL_ADDR_IN_USE" : "ERR_PHONE_NUMBER_IN_USE");
            }
            return result.check().confirmationRequired;
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> confirmSignUp(final String userName, final String code) {
        return Single.fromCallable(() -> {
            PoolResult result = new PoolResult(null, null);
            userPool.getUser(userName).confirmSignUp(code, false, result);
            result.check();
            return true;
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> resendConfirmationCode(final String userName) {
        return Single.fromCallable(() -> {
            PoolResult result = new PoolResult(null, null);
            userPool.getUser(userName).resendConfirmationCode(result);
            result.check();
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits whether the last user to sign in still has a session, so no password is needed. That
     * session is handed to the identity service as sign-in hands it, so that signing out ends it.
     */
    public Single<Boolean> authorize() {
        return Single.fromCallable(() -> {
            boolean signedIn = refreshSession();
            if (signedIn) {
                AWSMobileClient.getInstance().getIdentityService().initialize(this, () -> { });
            }
            return signedIn;
        }).subscribeOn(Schedulers.io());
    }

    public int validateCredentials(String login, String password) {
        int loginError = validateUsername(login);
        return loginError != 0 ? loginError : validatePassword(password);
    }

    public int validateUsername(String login) {
        if (isBlank(login)) {
            return R.string.sign_in_error_username_missing;
        }
        return isEmail(login) || isPhoneNumber(login) ? 0 : R.string.sign_in_error_username;
    }

    public int validateSignUp(String phoneNumber, String email, String password) {
        if (isBlank(phoneNumber) || isBlank(email)) {
            return R.string.sign_up_error_missing_email_or_phone_number;
        }
        if (!isPhoneNumber(phoneNumber)) {
            return R.string.sign_up_invalid_phone;
        }
        if (!isEmail(email)) {
            return R.string.sign_up_error_email_format;
        }
        return validatePassword(password);
    }

    public int validateConfirmationCode(String code) {
        return isBlank(code) ? R.string.error_missing_code : 0;
    }

    public int validatePasswordReset(String code, String password, String confirm) {
        if (isBlank(code)) {
            return R.string.error_missing_code;
        }
        int passwordError = validatePassword(password);
        if (passwordError != 0) {
            return passwordError;
        }
        return password.equals(confirm) ? 0 : R.string.sign_up_error_passwords_match;
    }

    /**
     * A password is not blank and has at least 6 characters, as ValidationUtils checks it.
     */
    private int validatePassword(String password) {
        if (isBlank(password)) {
            return R.string.sign_up_error_blank_pass;
        }
        return password.length() < 6 ? R.string.error_password_validation : 0;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public boolean isEmail(String login) {
        return AppUtils.isValidEmail(login);
    }

    /**
     * The user pool's form of a phone number: "+", the country code and the number, digits only.
     */
    public boolean isPhoneNumber(String login) {
        return login != null && login.matches("^\\+[1-9]\\d{1,14}$");
    }

    public CognitoUserPool getUserPool() {
        return userPool;
    }

    /**
     * The user name of the last user to sign in on this device; null before anyone has.
     */
    public String getUserId() {
        return userPool.getCurrentUser().getUserId();
    }

    /**
     * Blocking. Keeps a valid session, else takes the current user's session from the pool, which
     * renews an expired one; false when no one is signed in.
     */
    public boolean refreshSession() {
        CognitoUserSession current = session;
        if (current != null && current.isValid()) {
            return true;
        }
        PoolResult result = new PoolResult(null, null);
        userPool.getCurrentUser().getSession(result);
        session = result.session;
        return session != null;
    }

    /**
     * The ID token, which the identity pool federates; null when no one is signed in.
     */
    @Override
    public String getToken() {
        CognitoUserSession current = session;
        return current == null ? null : current.getIdToken().getJWTToken();
    }

    /**
     * The access token, which the REST calls carry; null when no one is signed in.
     */
    public String getSessionToken() {
        CognitoUserSession current = session;
        return current == null ? null : current.getAccessToken().getJWTToken();
    }

    /**
     * Signs the current user out of the pool and forgets the session.
     */
    @Override
    public void clearSession() {
        userPool.getCurrentUser().signOut();
        session = null;
    }

    public void resetSession() {
        clearSession();
    }

    public void signOut() {
        clearSession();
    }

    /**
     * The pool checks the old password before it changes one, so changing the current user's
     * password to itself is the account screen's password check. The pool checks in the
     * background; the handler hears the result on the main thread.
     */
    public void changePassword(String password, GenericHandler handler) {
        userPool.getCurrentUser().changePasswordInBackground(password, password, handler);
    }

    public void checkPassword(String password, GenericHandler handler) {
        changePassword(password, handler);
    }

    /**
     * The user signs in through authenticate; this hands the resulting session on.
     */
    @Override
    public void signIn(Activity from, View to, SignInCallback signInResultsHandler) {
        if (refreshSession()) {
            signInResultsHandler.onSignInSuccess(this);
        } else {
            signInResultsHandler.onSignInError(this, new AuthException(getUserId(), "Not signed in."));
        }
    }

    /**
     * A fresh ID token, which IdentityService puts in the logins when it refreshes credentials.
     */
    @Override
    public String getRefreshToken() {
        refreshSession();
        return getToken();
    }

    @Override
    public String getProviderKey() {
        return "cognito-idp." + config.getRegion().getName() + ".amazonaws.com/" + config.getUserPoolId();
    }

    @Override
    public String getProviderName() {
        return "Amazon Cognito User Pools";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    /**
     * The user pool keeps no profile to load.
     */
    @Override
    public void loadUserInfo() {
    }

    /**
     * Collects what a blocking user-pool call hands its handler. With a password it answers the
     * pool's request for sign-in details; without one only a cached or renewed session succeeds.
     */
    private static class PoolResult implements AuthenticationHandler, SignUpHandler, VerificationHandler, GenericHandler {
        private final String login;
        private final String password;
        private CognitoUserSession session;
        private boolean confirmationRequired;
        private Exception error;

        PoolResult(String login, String password) {
            this.login = login;
            this.password = password;
        }

        /**
         * Throws the failure that the pool reported, so the Single that runs the call fails with it.
         */
        PoolResult check() throws Exception {
            if (error != null) {
                throw error;
            }
            return this;
        }

        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            session = userSession;
        }

        @Override
        public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails details) {
            confirmationRequired = !signUpConfirmationState;
        }

        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails details) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception exception) {
            error = exception;
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
            if (password != null) {
                continuation.setAuthenticationDetails(new AuthenticationDetails(login, password, null));
                continuation.continueTask();
            }
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            error = new UnsupportedOperationException("MFA is not set up for this app.");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            error = new UnsupportedOperationException("Sign-in challenges are not set up for this app.");
        }
    }
}
