/*
 * Runs the sign-in screen. It takes a login and password from the fields or from constructor
 * arguments, turns digit-only logins into phone numbers and validates them through AuthService. It
 * then authenticates through an Rx stream observed on the main thread. On success it records the
 * login, initializes the AWS identity service and loads the user account. An incomplete profile
 * routes to ProfileDetailsController, a complete one to MainActivity. Failures map to error
 * dialogs by exception type and message prefix. A loading dialog shown in signIn stays up until a
 * result path dismisses it. Forgot-password pushes ForgotPasswordController with the normalized
 * login.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.ConfirmDialogFragment;
import talnevia.nightowlsafe.models.smallsafe.v2.Address;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityQuestion;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.utils.BundleBuilder;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

public class SignInController extends BaseController<SignInActivity> {
    /**
     * Assigned in the constructor rather than in initViews, so it exists before any view is bound.
     */
    private AuthService authService;

    @BindString(R.string.sign_in_label)
    String mTitleString;

    @BindString(R.string.dialog_auth_failed_message)
    String mAuthFailedMessageString;

    @BindString(R.string.dialog_auth_failed_title)
    String mAuthFailedTitleString;

    @BindString(R.string.sign_in_sign_up)
    String mSignUpString;

    @BindView(R.id.sign_in_sign_up)
    AppCompatButton mSignUpButton;

    @BindView(R.id.sign_in_remember)
    SwitchCompat mRememberMeSwitch;

    @BindView(R.id.sign_in_phone)
    TextInputEditText txtUsername;

    @BindView(R.id.sign_in_password)
    TextInputEditText txtPassword;

    @Keep
    public SignInController(Bundle args) {
        super(SignInActivity.class, args);
        this.layoutId = R.layout.fragment_sign_in;
        authService = AppContainer.getAuthService();
    }

    @Keep
    public SignInController(String username, String password) {
        // Packs the credentials under the same keys initViews reads, so this screen signs in by
        // itself once its views are built.
        this(new BundleBuilder(new Bundle())
                .putString("talnevia.nightowlsafe.controllers.auth.login", username)
                .putString("talnevia.nightowlsafe.controllers.auth.password", password)
                .getBundle());
    }

    private void signIn(String login, String password) {
        // Stays shown until onSignInFailed, onError or onAccountStateLoaded dismisses it.
        activity.showLoadingDialog();
        final Disposable subscription =
                authService.authenticate(login, password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((loggedIn) -> onSignInSuccess(login, loggedIn), error -> onSignInFailed(login, error));

        // Added to the base class's disposables collection alongside the account-load
        // subscription.
        disposables.add(subscription);
    }

    private void onSignInSuccess(String login, Boolean loggedIn) {
        // Saved login is what initViews puts back into the username field when remember-me is on.
        AppContainer.getProfileService().setLogin(login);
        // completeAwsSignIn is handed to initialize as its callback and syncs the push endpoint.
        AWSMobileClient.getInstance().getIdentityService().initialize(this.authService, this::completeAwsSignIn);

        // The account load starts right away, without waiting for the identity service; the
        // loading dialog is still shown.
        loadAccountState();
    }

    private void onSignInFailed(String login, Throwable error) {
        activity.dismissDialog();
        Timber.e(error);
        String errorTitle;
        String message;

        // Checks run in order and the first match wins: exception type first, then message
        // prefixes, then the login's kind. For example, "User does not exist" for an email login
        // opens the sign-up confirm dialog with the email message.
        if (error instanceof NotAuthorizedException) {
            errorTitle = activity.getString(R.string.dialog_sign_in_auth_title);
            message = activity.getString(R.string.dialog_sign_in_auth_message);
        } else if (error instanceof Exception && error.getMessage() != null && error.getMessage().startsWith("Incorrect username or password")) {
            if (authService.isEmail(login)) {
                errorTitle = activity.getString(R.string.dialog_incorrect_email_title);
                message = activity.getString(R.string.dialog_incorrect_email_message);
            } else {
                errorTitle = activity.getString(R.string.dialog_incorrect_phone_title);
                message = activity.getString(R.string.dialog_incorrect_phone_message);
            }
        } else if (error instanceof Exception && error.getMessage() != null && error.getMessage().startsWith("User does not exist")) {
            // Both branches use the same title; only the message differs between email and phone
            // logins.
            String title;
            int whichString;
            if (this.authService.isEmail(login)) {
                title = activity.getString(R.string.dialog_account_title);
                whichString = R.string.dialog_account_message;
            } else {
                title = activity.getString(R.string.dialog_account_title);
                whichString = R.string.dialog_account_phone_message;
            }

            ConfirmDialogFragment dialog =
                    ConfirmDialogFragment.newInstance(title, activity.getString(whichString), activity.getString(R.string.dialog_ok), activity.getString(R.string.dialog_cancel));
            // showNow commits the fragment at once, so getDialog on the next line already returns
            // the built AlertDialog.
            dialog.showNow(activity.getSupportFragmentManager(), "logout_dialog");
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> this.onSignUpDialogConfirmed(dialog, view));
            // Returns early because this branch shows its own dialog instead of the shared error
            // dialog at the end.
            return;
        } else if (error instanceof Exception && error.getMessage() != null && error.getMessage().startsWith("Unable to execute HTTP request")) {
            errorTitle = activity.getString(R.string.dialog_no_connection_title);
            message = activity.getString(R.string.dialog_no_connection_message);
        } else if (AppContainer.getAuthService().isEmail(login)) {
            errorTitle = activity.getString(R.string.dialog_account_not_found_title);
            message = activity.getString(R.string.dialog_account_not_found_message);
        } else {
            ValidationUtils.showErrorDialog(activity, mTitleString, error.getMessage());
            return;
        }

        ValidationUtils.showErrorDialog(activity, errorTitle, message);
    }

    private void onSignUpDialogConfirmed(ConfirmDialogFragment dialog, View view) {
        // The dialog is dismissed before onSignUpClick starts SignUpActivity and finishes this
        // activity.
        dialog.dismiss();
        onSignUpClick();
    }

    @Override
    protected void initViews(final View view) {
        super.initViews(view);
        mSignUpButton.setText(Html.fromHtml(mSignUpString));
        // The switch and the username field are restored from the profile; the remembered login
        // fills the field only while remember-me is on.
        mRememberMeSwitch.setChecked(AppContainer.getProfileService().isRememberMe());
        if (AppContainer.getProfileService().isRememberMe())
            txtUsername.setText(AppContainer.getProfileService().getLogin());
        title = mTitleString;

        // Both values must be non-empty to sign in automatically; with a login but an empty
        // password, the fields are left untouched and nothing is sent.
        final String login = getArgs().getString("talnevia.nightowlsafe.controllers.auth.login");
        final String password = getArgs().getString("talnevia.nightowlsafe.controllers.auth.password");
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
            txtUsername.setText(login);
            txtPassword.setText(password);
            signIn(login, password);
        }
    }

    @OnCheckedChanged(R.id.sign_in_remember)
    void onRememberMeChanged(boolean isChecked) {
        AppContainer.getProfileService().setRememberMe(isChecked);
    }

    @OnClick(R.id.sign_in_sign_up)
    void onSignUpClick() {
        activity.startActivity(SignUpActivity.createIntent(activity, true));
        // Finishing removes the sign-in activity, so Back from sign-up does not return here.
        activity.finish();
    }

    /**
     * Handles only account-load failures: it logs and closes the loading dialog without showing a
     * message.
     */
    private void onError(Throwable error) {
        Timber.e(error);
        activity.dismissDialog();
    }

    private void onAccountStateLoaded(UserAccount account) {
        String firstName = account.getFirstName();
        String lastName = account.getLastName();
        Address address = account.getAddress();
        List<SecurityQuestion> questionList = account.getSecurityQuestions();

        // An incomplete profile has to be filled in before the main screen opens
        if (TextUtils.isEmpty(lastName)
                || TextUtils.isEmpty(firstName)
                || address == null
                || !address.isValid()
                || questionList == null
                || questionList.size() < 3) {
            activity.dismissDialog();
            RouterTransaction pushTransaction = RouterTransaction.with(new ProfileDetailsController())
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler());
            // The profile screen is pushed inside this activity, so the sign-in activity stays
            // open beneath it.
            getRouter().pushController(pushTransaction);
        } else {
            // Both paths close the loading dialog before leaving this screen.
            activity.dismissDialog();
            activity.startActivity(MainActivity.createIntent(activity));
            activity.finish();
        }
    }

    private void loadAccountState() {
        // session comes from the base class; each account result is handled on the main thread.
        final Disposable subscription = session.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccountStateLoaded, this::onError);
        disposables.add(subscription);
    }

    private void completeAwsSignIn() {
        // Passed to the identity service in onSignInSuccess as the callback for its initialize
        // call.
        AWSMobileClient.getInstance().syncPushEndpoint(activity, true);
    }

    @OnClick(R.id.sign_in)
    void btnSignIn_OnClick() {
        String password = txtPassword.getText().toString();
        String login = txtUsername.getText().toString();
        // A login of digits only is a phone number: add "+" and, for short numbers, the "1" country code
        if (login.matches("^\\d+$")) {
            login = String.format("+%s%s", login.length() < 11 ? "1" : "", login);
        }
        // Returns a string resource id; 0 means the credentials pass, any other id is the message
        // to show.
        int messageId = authService.validateCredentials(login, password);
        if (messageId != 0) {
            String message = activity.getString(messageId);
            activity.showDoneDialog(activity.getString(R.string.dialog_error), message);
            return;
        }
        // Any earlier session is cleared before the new authentication starts.
        authService.clearSession();
        signIn(login, password);
    }

    @OnClick(R.id.sign_in_reset_password)
    void tvForgotPassword_OnClick(View view) {
        String login = txtUsername.getText().toString();
        // Same digit-only normalization as sign-in, so the reset targets the username in the form
        // used to sign in.
        if (login.matches("^\\d+$"))
            login = String.format("+%s%s", login.length() < 11 ? "1" : "", login);
        int messageId = authService.validateUsername(login);
        if (messageId != 0) {
            activity.showDoneDialog(title, activity.getString(messageId));
        } else {
            // The password field is emptied before the reset screen is pushed.
            txtPassword.setText("");
            RouterTransaction pushTransaction =
                    RouterTransaction.with(new ForgotPasswordController(login))
                            .popChangeHandler(new HorizontalChangeHandler())
                            .pushChangeHandler(new HorizontalChangeHandler());
            getRouter().pushController(pushTransaction);
        }
    }
}
