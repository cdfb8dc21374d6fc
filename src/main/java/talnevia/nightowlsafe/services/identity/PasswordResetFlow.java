/*
 * Signs users in against a Cognito user pool and starts its forgot-password flow. signIn records
 * the activity and listener and wires the screen's buttons. onSignInClicked reads the typed
 * credentials and starts getSessionInBackground with authHandler, which feeds those credentials,
 * hands MFA to MFAActivity, resends a confirmation code for unconfirmed users and reports to the
 * SignInCallback. The forgot-password button runs forgotPasswordInBackground, whose handler parks
 * the continuation in a static field and opens ForgotPasswordActivity. The session is a static
 * field shared by all instances; refreshSignInState and getRefreshToken renew it through
 * SessionRefreshHandler.
 */
package talnevia.nightowlsafe.services.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.talnevia.nowlsafe.R;

import java.util.HashSet;
import java.util.Set;

import talnevia.nightowlsafe.activities.auth.ForgotPasswordActivity;
import talnevia.nightowlsafe.activities.auth.MFAActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpConfirmActivity;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.utils.AppUtils;
import talnevia.nightowlsafe.utils.DialogHelper;
import talnevia.nightowlsafe.utils.ValidationUtils;
import talnevia.nightowlsafe.utils.ViewUtils;

import timber.log.Timber;

/**
 * Per-instance fields hold the current screen, listener and typed credentials, so signIn must run
 * before any click handler or callback reads them.
 */
public class PasswordResetFlow implements SignInProvider {

    private String phone;
    private String password;
    private Context context;
    private Activity activity;
    /**
     * Assigned only when signIn gets a SignInActivity; startSignUpConfirm launches from it, so the
     * confirmation screen depends on signIn having been called from that screen.
     */
    private Activity signInActivity;
    private SignInCallback listener;
    private CognitoUserPool userPool;
    /**
     * Static, so every instance sees the same session: authHandler and the refresh paths write it,
     * and clearSession or a failed refresh sets it to null.
     */
    private static CognitoUserSession session;
    /**
     * This class never assigns it, yet forgotPasswordHandler reads it, so it has to be set from
     * outside before the reset result arrives.
     */
    public static ForgotPasswordActivity forgotPasswordActivity;
    /**
     * Set by forgotPasswordHandler.getResetCode; public and static so code outside this class can
     * reach the pending reset step.
     */
    public static ForgotPasswordContinuation resetContinuation;
    /**
     * Pending MFA step saved by authHandler.getMFACode while MFAActivity asks for the code.
     */
    private MultiFactorAuthenticationContinuation mfaContinuation;
    private String userName;
    private static final Set<Integer> activityRequestCodes = new HashSet<Integer>() {{
        add(10650);
        add(10651);
        add(10652);
        add(10653);
        add(99);
        add(98);
    }};
   public static String resendKey = "forgot_pass_resend";

    /**
     * context only builds the intents for the reset and MFA screens; userPool supplies every
     * CognitoUser this class works with.
     */
    public PasswordResetFlow(Context context, CognitoUserPool userPool) {
        this.context = context;
        this.userPool = userPool;
    }

    @Override
    public void signIn(Activity activity, View view, SignInCallback listener) {
        this.activity = activity;

        boolean isSignInFragementActivity = false;
        // Exact class-name match, so a subclass of SignInActivity does not count as the sign-in
        // screen.
        if (activity.getClass().getName().equals(SignInActivity.class.getName())) {
            isSignInFragementActivity = true;
            signInActivity = activity;
        }

        this.listener = listener;

        // With no button and a screen other than SignInActivity, only the create-account link is
        // wired, and it just closes the screen.
        if (view == null && !isSignInFragementActivity) {
            this.activity.findViewById(R.id.signIn_textView_CreateNewAccount).setOnClickListener(v -> onCancelClicked(v));
        }

        // On the sign-in screen the phone field is relabelled as an email, because its text is
        // used as the pool user name and the reset path requires email format.
        if (view != null && isSignInFragementActivity) {
            ((EditText) this.activity.findViewById(R.id.sign_in_phone))
                    .setHint(R.string.sign_in_email);

            this.activity.findViewById(R.id.sign_in_reset_password).setOnClickListener(v -> onForgotPasswordClicked(activity, v));

            // view is the sign-in button; its activity is passed along so the handler re-binds
            // this.activity on each click.
            view.setOnClickListener(v -> onSignInClicked(activity, v));
        }
    }
    private void onSignInClicked(Activity activity, View v) {
        this.activity = activity;

        // Parse user inputs
        phone = ViewUtils.getViewText(this.activity, R.id.sign_in_phone);
        password = ViewUtils.getViewText(this.activity, R.id.sign_in_password);

        // Validate inputs
        if (!ValidationUtils.validateSignUp(this.activity, phone, password)) {
            return;
        }

        // The typed value is used directly as the pool user name.
        CognitoUser user =
                userPool.getUser(phone);

        AppUtils.showDefaultLoadingDialog(this.activity);

        // authHandler reads the phone and password fields set above when the SDK asks for
        // credentials, so they must be assigned before this call.
        user.getSessionInBackground(authHandler);
    }
    private SignUpHandler signUpHandler = new SignUpHandler() {

        @Override
        public void onSuccess(CognitoUser cognitoUser, boolean userConfirmed, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            if (userConfirmed) {
                Timber.d("Signed up. User ID = %s", cognitoUser.getUserId());
                DialogHelper.showMessageDialog(activity,  activity.getString(R.string.sign_up_label), activity.getString(R.string.sign_up_success) + " " + cognitoUser.getUserId());
            } else {
                Timber.d("Additional confirmation for sign up.");
                startSignUpConfirm();
            }
        }

        @Override
        public void onFailure(Exception exception) {
            Timber.e(exception, "Sign up failed.");
            ValidationUtils.handleAuthError(exception.getMessage(), (AppActivityBase) activity, activity.getString(R.string.sign_up_failed), 1);
        }
    };

    /**
     * Reads only the user-name field; a value that is not a valid email shows an error dialog and
     * no request is sent.
     */
    private void onForgotPasswordClicked(Activity activity, View v) {
        this.activity = activity;

        // Parse user inputs
        phone = ViewUtils.getViewText(this.activity, R.id.sign_in_phone);

        if (ValidationUtils.isValidEmail(phone)) {
            CognitoUser user =
                    userPool.getUser(phone);

            AppUtils.showDefaultLoadingDialog(this.activity);
            // Further steps arrive through forgotPasswordHandler: getResetCode first, then
            // onSuccess or onFailure.
            user.forgotPasswordInBackground(this.forgotPasswordHandler);
        } else {
            ValidationUtils.showErrorDialog(this.activity, this.activity.getString(R.string.error_change_password), this.activity.getString(R.string.sign_up_error_email_format));
        }
    }

    /**
     * Opens the confirmation screen for the user in phone, passed as the "userName" extra, with
     * request code 10653 so the result returns to the sign-in screen.
     */
    private void startSignUpConfirm() {
        Intent intent = new Intent(signInActivity, SignUpConfirmActivity.class);

        intent.putExtra("userName", phone);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        signInActivity.startActivityForResult(intent, 10653);
    }
    /**
     * Closes the current screen with RESULT_OK, so the caller sees a normal return.
     */
    private void onCancelClicked(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {

        @Override
        public void onSuccess() {
            Timber.d("Password change succeeded.");

            // The success dialog is shown on the reset screen, and its action closes that screen
            // through finishActivity.
            forgotPasswordActivity.dismissDialog();

            forgotPasswordActivity.showDoneDialogWithAction(forgotPasswordActivity.getString(R.string.forgot_password_label), activity.getString(R.string.forgot_password_change_success), this::finishActivity);
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
            // Kept in the static field so code outside this class can continue the reset after the
            // user types the code and new password.
            resetContinuation = forgotPasswordContinuation;

            Intent intent = new Intent(context, ForgotPasswordActivity.class);

            // REORDER_TO_FRONT plus SINGLE_TOP bring an existing reset screen forward instead of
            // stacking a second one; the result comes back under code 10650.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 10650);
        }

        @Override
        public void onFailure(Exception exception) {
            Timber.e(exception, "Password change failed.");
            // The error is shown on the reset screen first; if that throws, for example when it
            // was never set, the same message goes to the current activity instead.
            try {
                ValidationUtils.handleAuthError(exception.getMessage(), forgotPasswordActivity, forgotPasswordActivity.getString(R.string.forgot_password_change_failed), 2);
            } catch (Exception ex) {
                ValidationUtils.handleAuthError(exception.getMessage(), (AppActivityBase) activity, activity.getString(R.string.forgot_password_change_failed), 2);
            }
        }

        // Closes the reset screen; it is the action run from the done dialog.
        private Integer finishActivity() {
            forgotPasswordActivity.finish();
            return 1;
        }
    };



    /**
     * Reached when authentication reports an unconfirmed user or a custom challenge; on success it
     * opens the confirmation screen for the same user name.
     */
    private void resendConfirmationCode() {

        AppUtils.showDefaultLoadingDialog(activity);

        userPool.getUser(phone).resendConfirmationCodeInBackground(new VerificationHandler() {



            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                startSignUpConfirm();
            }

            @Override
            public void onFailure(Exception exception) {
                // Without a listener the failure is only ignored: no log, no dialog and no
                // callback.
                if (listener != null) {
                    Timber.e(exception, "Failed to send confirmation code.");

                    ValidationUtils.handleAuthError(exception.getMessage(), (AppActivityBase) activity, activity.getString(R.string.sign_in_error_verif_sending_failed), 3);
                    listener.onSignInError(PasswordResetFlow.this, exception);
                }
            }
        });
    }

    private AuthenticationHandler authHandler = new AuthenticationHandler() {

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // If either credential is null, continueTask is never called and the sign-in stays
            // pending.
            if (phone != null && password != null) {
                // The third argument is null, so no extra validation data is sent with the
                // credentials.
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(phone, password, null);
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                // Allow the sign-in to continue
                authenticationContinuation.continueTask();
            }
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            // Keep the continuation and ask the user for the code
            mfaContinuation = multiFactorAuthenticationContinuation;
            // The user enters the code on MFAActivity, launched with request code 10652.
            Intent intent = new Intent(context, MFAActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            activity.startActivityForResult(intent, 10652);
        }

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            Timber.d("Logged in. %s", cognitoUserSession.getIdToken());

            // Stored in the static field so getToken and refreshSignInState work on any instance.
            session = cognitoUserSession;

            if (listener != null) {
                listener.onSignInSuccess(PasswordResetFlow.this);
            }
        }

        @Override
        public void onFailure(Exception exception) {
            // An unconfirmed account is not reported as an error; the user is sent a new code and
            // routed to confirmation instead.
            if (exception instanceof UserNotConfirmedException) {
                resendConfirmationCode();
            } else {
                if (listener != null) {
                    listener.onSignInError(PasswordResetFlow.this, exception);
                }
            }
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // Every custom challenge is handled the same way, by resending the confirmation code;
            // the continuation is not used.
            resendConfirmationCode();
        }
    };

    @Override
    public String getProviderName() {
        return "Amazon Cognito Your User Pools";
    }

    @Override
    public String getProviderKey() {
        return userName;
    }

    /**
     * Returns true at once while the cached session is valid; otherwise it tries a refresh for the
     * SDK's current user and returns whether a session came back.
     */
    public boolean refreshSignInState() {
        // Check if session already exists
        if (session == null || !session.isValid() ) {
            final SessionRefreshHandler authHandler = new SessionRefreshHandler();

            // getSession is the blocking variant, so the handler has received its callback by the
            // time the next line reads it.
            userPool.getCurrentUser().getSession(authHandler);

            CognitoUserSession tokensResponse = authHandler.getSession();

            if (tokensResponse != null) {
                session = authHandler.getSession();
                Timber.d("refreshUserSignInState: Signed in with Cognito.");
                return true;
            } else {
                Timber.d("refreshUserSignInState: Not signed in with Cognito.");
            }
        } else {
            return true;
        }
        // A failed refresh drops any stale session, so getToken returns null afterwards.
        session = null;
        return false;
    }

    @Override
    public String getToken() {
        if (session == null) return null;
        // Returns the ID token's JWT, not the access token.
        return session.getIdToken().getJWTToken();
    }

    @Override
    public String getRefreshToken() {
        // A null session yields null from getToken, and a still-valid one is returned without a
        // refresh; only an expired session is renewed.
        if (session == null || session.isValid()) {
            return getToken();
        }

        final SessionRefreshHandler authHandler = new SessionRefreshHandler();

        userPool.getCurrentUser().getSession(authHandler);

        CognitoUserSession tokensResponse = authHandler.getSession();

        if (tokensResponse != null) {
            session = authHandler.getSession();
        } else {
            // On failure the old session is kept, so the expired token is still returned below.
            Timber.w("Could not refresh the Cognito User Pool Token.");
        }

        return getToken();
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public void loadUserInfo() {
        getToken();
    }

    @Override
    public void clearSession() {
        // Nothing is cleared when the pool has no current user; otherwise the SDK sign-out is
        // followed by wiping the session and typed credentials.
        if (this.userPool != null && this.userPool.getCurrentUser() != null) {
            this.userPool.getCurrentUser().signOut();
            session = null;
            phone = null;
            password = null;
        }
    }

    public String getCurrentUserId() {
        // phone doubles as the user id: it is filled lazily from the SDK's current user when
        // empty, for example after clearSession.
        if (phone == null && userPool != null && userPool.getCurrentUser() != null) {
            phone = userPool.getCurrentUser().getUserId();
        }
        return phone;
    }

    public CognitoUserPool getUserPool() {
        return this.userPool;
    }

    /**
     * Captures the session obtained by a silent refresh of the current user.
     */
    public static class SessionRefreshHandler implements AuthenticationHandler {
        /**
         * Stays null unless onSuccess runs, so a null result means a credential, MFA, challenge or
         * failure callback came instead.
         */
        private CognitoUserSession session = null;

        public CognitoUserSession getSession() {
            return session;
        }

        @Override
        public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
            this.session = session;
        }

        /**
         * continueTask is not called here, so a refresh that needs credentials ends without a
         * session.
         */
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
            // The API needs user sign-in credentials to continue
            Timber.d("Can't refresh the session silently, due to authentication details needed.");
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
            Timber.e("Refresh flow can not trigger request for MFA code.");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // This is the custom authentication challenge
            Timber.e("Refresh flow can not trigger request for authentication challenge.");
        }

        @Override
        public void onFailure(Exception exception) {
            Timber.e(exception, "Can't refresh session.");
        }
    }
}
