/*
 * Handles the sign-up form. It normalises the phone number, validates phone, email and password
 * through AuthService, and submits them under a fresh random user name. A loading dialog is shown
 * while the request runs; the result is observed on the main thread and routed to onSignUpResult
 * or showSignUpError, each of which dismisses the dialog. When confirmation is required, the login
 * and password are stored on the activity. This controller is then replaced on the router by
 * SignUpConfirmationController, which carries the same service, user name, phone number and
 * password.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.text.Html;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.AmazonClientException;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.services.identity.AuthException;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

public class SignUpController extends BaseController<SignUpActivity> {

    @BindView(R.id.sign_up_phone)
    TextInputEditText txtPhoneNumber;

    @BindView(R.id.sign_up_email)
    TextInputEditText txtEmail;

    @BindView(R.id.sign_up_password)
    TextInputEditText txtPassword;

    @BindView(R.id.sign_up_sign_in)
    AppCompatButton mSignInButton;

    @BindString(R.string.sign_up_sign_in)
    String mSignInString;

    @BindString(R.string.sign_up_label)
    String mTitleString;

    @BindString(R.string.sign_up_error_already_exist)
    String errSignUpEmailInUse;

    @BindString(R.string.sign_up_error_phone_already_exist)
    String errSignUpPhoneNumberInUse;

    @BindString(R.string.sign_up_success)
    String signUpSuccess;

    /**
     * Fetched from AppContainer in initViews and handed on to SignUpConfirmationController, so
     * both screens use the same instance.
     */
    private AuthService authService;

    @Keep // Needed to tell ProGuard to keep this constructor on release
    public SignUpController() {
        super(SignUpActivity.class);

        layoutId = R.layout.fragment_sign_up;
    }

    @OnClick(R.id.sign_up_sign_in)
    void onSignInClick() {
        activity.startActivity(SignInActivity.createLockedIntent(activity, false, false, false));
        activity.finish();
    }

    @OnClick(R.id.sign_up)
    void btnSignup_OnClick(View view) {

        String phoneNumber = txtPhoneNumber.getText().toString().trim();
        // Only an all-digit input is rewritten; anything else, such as a value already starting
        // with '+', reaches validation unchanged.
        if (phoneNumber.matches("^\\d+$")) {
            // Prepend country code 1 to numbers with fewer than 11 digits
            String prefix = phoneNumber.length() < 11 ? "1" : "";
            // For example, the 10-digit 1234567890 becomes +11234567890, while the 11-digit
            // 11234567890 gets no prefix and also becomes +11234567890.
            phoneNumber = String.format("+%s%s", prefix, phoneNumber);
        }

        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();
        // A new random UUID serves as the account user name on every tap, so the user never types
        // one; the confirmation screen later confirms and resends by this name.
        String userName = UUID.randomUUID().toString();

        // 0 means the inputs passed; any other value is a string resource id shown under the
        // screen title, and nothing is sent.
        int errorId = authService.validateSignUp(phoneNumber, email, password);
        if(errorId != 0){
            String signupErrorMessage = activity.getString(errorId);
            activity.showDoneDialog(title, signupErrorMessage);
            return;
        }

        activity.showLoadingDialog();

        authService.resetSession();
        // Lambdas may capture only effectively final locals, and phoneNumber was reassigned above,
        // so a final copy goes to the result callback.
        String finalPhoneNumber = phoneNumber;
        Disposable subscription = authService.signUp(userName, phoneNumber, email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((confirmationRequired) -> {
                            onSignUpResult(finalPhoneNumber, password, userName, confirmationRequired);
                        },
                        err -> showSignUpError(err));

        disposables.add(subscription);
    }

    private void onSignUpResult(String phoneNumber, String password, String userName, Boolean confirmationRequired) {

        activity.dismissDialog();

        if (!confirmationRequired) {
            // This shouldn't happen!!!
            Timber.e("authService.signUp succeeded with confirmationRequired: " +
                    "False. Something's off here!!!");

            // Without confirmation the flow stays on this screen, showing the success text
            // followed by the normalised phone number.
            activity.showDoneDialog(title, signUpSuccess + " " + phoneNumber);
            return;
        }

        // Storing the login and password on the activity keeps them there after this controller is
        // replaced.
        activity.setLogin(phoneNumber);
        activity.setPassword(password);

        // Marks the app state as not logged in before moving to confirmation.
        AppContainer.getInstance().setLoggedIn(false);

        RouterTransaction transaction = RouterTransaction.with(
                new SignUpConfirmationController(authService, userName, phoneNumber, password))
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler());

        // replaceTopController swaps this controller out rather than pushing, so the filled form
        // is not left on the back stack beneath the confirmation screen.
        activity.getRouter().replaceTopController(transaction);
    }

    /**
     * Picks the message to show: the raw exception message by default, replaced by a localised
     * string when an AuthException carries one of two known error codes.
     */
    private void showSignUpError(Throwable err) {
        activity.dismissDialog();
        Timber.e(err);

        String errMessage = err.getMessage();
        if (err instanceof AuthException) {
            AuthException authException = (AuthException) err;
            // Putting the constant on the left tolerates a null error code.
            if ("ERR_EMAIL_ADDR_IN_USE".equals(authException.getErrorCode())) {
                errMessage = errSignUpEmailInUse;
            } else if ("ERR_PHONE_NUMBER_IN_USE".equals(authException.getErrorCode())) {
                errMessage = errSignUpPhoneNumberInUse;
            }
        }

        // An AmazonClientException whose message starts with this text gets the no-connection
        // dialog instead; the null check keeps startsWith from being called on null.
        if(err instanceof AmazonClientException && err.getMessage() != null && err.getMessage().startsWith("Unable to execute HTTP request")){
            ValidationUtils.showErrorDialog(activity,
                    activity.getString(R.string.dialog_no_connection_title),
                    activity.getString(R.string.dialog_no_connection_message));
        } else {
            activity.showDoneDialog(title, errMessage);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // fromHtml renders markup in the sign-in string as styled button text.
        mSignInButton.setText(Html.fromHtml(mSignInString));

        // authService is set when the view is built; btnSignup_OnClick needs it non-null.
        authService = AppContainer.getAuthService();

        // title heads both the validation dialog and the error dialog.
        title = mTitleString;
    }
}
