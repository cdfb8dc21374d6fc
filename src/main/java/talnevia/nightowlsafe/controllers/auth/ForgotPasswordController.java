/*
 * Runs a password reset against the Cognito user pool for the username given to the constructor.
 * The first time the view is built, it shows a loading dialog and asks the pool to send a reset
 * code. The handler stores the continuation it receives. The save button then validates the typed
 * code and new password and passes them into that continuation. The same handler receives the
 * final outcome: success shows a done dialog whose action pops this controller, and failure goes
 * to ValidationUtils.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.text.Html;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

public class ForgotPasswordController extends BaseController<SignInActivity> {
    /**
     * Used to look up the Cognito user in requestPasswordReset; only the one-argument constructor
     * sets it.
     */
    private String username;
    private AuthService authService;

    @BindString(R.string.forgot_password_change_success)
    String strPasswordChangeSuccess;
    @BindString(R.string.forgot_password_change_failed)
    String strPasswordChangeFailed;
    @BindString(R.string.account_change_password)
    String strChangePassword;

    @BindView(R.id.forgot_password_code)
    TextInputEditText mCodeTextView;

    @BindView(R.id.forgot_password_password)
    TextInputEditText mPasswordTextView;

    @BindView(R.id.forgot_password_confirm)
    TextInputEditText mConfirmTextView;

    @BindView(R.id.forgot_password_resend)
    AppCompatButton mResendButton;

    @BindString(R.string.sign_in_resend)
    String mResendString;

    @Keep
    public ForgotPasswordController(String username) {
        // Chaining to the no-argument constructor sets the activity class and layout before the
        // username is stored.
        this();
        this.username = username;
    }

    @Keep
    public ForgotPasswordController() {
        super(SignInActivity.class);
        this.layoutId = R.layout.fragment_reset_password;
    }

    /**
     * Stays null until the handler's getResetCode runs. initViews tests it so a rebuilt view does
     * not ask again, and the save click feeds it the code and password.
     */
    private ForgotPasswordContinuation passwordContinuation;

    private void requestPasswordReset() {
        // Each callback below starts with dismissDialog, which closes the loading dialog opened by
        // initViews or by the save click.
        authService.getUserPool().getUser(username).forgotPasswordInBackground(new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                activity.dismissDialog();
                Timber.d("cognitoUser.forgotPassword completed successfully");
                // navigateBack is the anonymous handler's own private method; it reaches the
                // enclosing controller's router to pop this screen once the user confirms.
                activity.showDoneDialogWithAction(
                        strChangePassword,
                        strPasswordChangeSuccess,
                        this::navigateBack
                );
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                activity.dismissDialog();
                // The qualified this is needed because a plain this here would be the anonymous
                // handler, not the controller.
                ForgotPasswordController.this.passwordContinuation = continuation;
                activity.showDoneDialog(
                        activity.getString(R.string.dialog_sent_title),
                        activity.getString(R.string.dialog_sent_phone_message));
            }

            @Override
            public void onFailure(Exception exception) {
                activity.dismissDialog();
                Timber.e(exception, "Password change failed.");
                // The exception's message and the fallback failure text go to ValidationUtils,
                // which decides what the user sees.
                ValidationUtils.handleAuthError(exception.getMessage(), activity, strPasswordChangeFailed, 2);
            }

            private void navigateBack() {
                getRouter().popCurrentController();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Html.fromHtml renders the markup held in the resend string resource.
        mResendButton.setText(Html.fromHtml(mResendString));
        authService = AppContainer.getAuthService();
        title = activity.getString(R.string.sign_in_new_password);
        // The code is asked for once; a view built again (e.g. on rotation) keeps the continuation.
        // The loading dialog stays up until one of the handler callbacks dismisses it.
        if (passwordContinuation == null) {
            activity.showLoadingDialog();
            requestPasswordReset();
        }
    }

    @OnClick(R.id.forgot_password_save)
    void btnSetPassword_OnClick(View view) {
        // Clears any dialog still shown before validating, so a validation message never stacks on
        // an earlier dialog.
        activity.dismissDialog();
        String code = mCodeTextView.getText().toString();
        String password = mPasswordTextView.getText().toString();
        String confirm = mConfirmTextView.getText().toString();
        // Returns a string resource id: a positive id means the input is rejected and that message
        // is shown; anything else lets the reset continue.
        int errorMessageId = authService.validatePasswordReset(code, password, confirm);
        if (errorMessageId > 0) {
            String message = activity.getString(errorMessageId);
            activity.showDoneDialog(title, message);
            return;
        }
        // This loading dialog stays up until the handler's onSuccess or onFailure dismisses it.
        activity.showLoadingDialog();
        passwordContinuation.setVerificationCode(code);
        passwordContinuation.setPassword(password);
        // Submits the code and password. The outcome arrives in the handler's onSuccess or
        // onFailure from requestPasswordReset.
        passwordContinuation.continueTask();
    }

    @OnClick(R.id.forgot_password_resend)
    void onResendClick() {
        // Asks for a new code; when it arrives, getResetCode replaces the stored continuation, so
        // the next save uses the newer one.
        requestPasswordReset();
    }
}
