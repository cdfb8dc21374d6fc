/*
 * Collects the confirmation code sent after sign-up, checks it locally, and asks AuthService
 * either to confirm the account or to resend the code. Both actions run as Rx streams observed on
 * the main thread. Each shows a modal dialog on subscribe, dismisses it in doFinally, and adds its
 * Disposable to the shared disposables set. The user name, phone number and password arrive
 * through the four-argument constructor from SignUpController. After a confirmed success, the
 * phone number and password are passed on to the sign-in screen, which is started before this
 * activity finishes.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.text.Html;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.auth.SignUpActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

/**
 * Runs inside SignUpActivity; the annotated view and string fields are filled in by
 * SignUpConfirmationController_ViewBinding.
 */
public class SignUpConfirmationController extends BaseController<SignUpActivity> {

    @BindView(R.id.sign_up_code)
    TextInputEditText mCodeEditText;

    @BindView(R.id.sign_up_resend)
    AppCompatButton mResendButton;

    @BindString(R.string.dialog_error_code_title)
    String errorConfirmationCodeTitle;

    @BindString(R.string.sign_up_confirm_success)
    String signUpConfirmSuccess;

    @BindString(R.string.sign_up_confirm_failed)
    String signUpConfirmFailure;

    @BindString(R.string.sign_up_confirmation_code_sent)
    String signUpConfirmationCodeSent;

    @BindString(R.string.sign_in_error_verif_sending_failed)
    String signUpErrorConfirmationSendingCodeFailed;

    @BindString(R.string.sign_in_resend)
    String mResendString;

    /**
     * These four fields are set only by the four-argument constructor; the no-argument one leaves
     * them null, so the click handlers need the controller built through the former.
     */
    private AuthService authService;
    private String userName;
    private String phoneNumber;
    private String password;

    @Keep // Needed to tell ProGuard to keep this constructor on release
    public SignUpConfirmationController() {
        super(SignUpActivity.class);

        layoutId = R.layout.fragment_sign_up_confirmation;
    }

    public SignUpConfirmationController(AuthService authService, String userName, String phoneNumber, String password) {
        // Delegates first so the host activity type and layout are set before the sign-up values
        // are stored.
        this();

        this.authService = authService;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @OnClick(R.id.sign_up_verify)
    void onVerifyClick(){
        String code = mCodeEditText.getText().toString();
        Timber.d("userName = %s", userName);

        // 0 means the code passed; any other value is a string resource id, whose text is shown in
        // the error dialog before returning without a network call.
        int errorId = authService.validateConfirmationCode(code);
        if(errorId != 0){
            String confirmationCodeErrorMessage = activity.getString(errorId);
            activity.showDoneDialog(errorConfirmationCodeTitle, confirmationCodeErrorMessage);
            return;
        }

        // observeOn moves the callbacks to the main thread so they may touch dialogs; doFinally
        // dismisses the progress dialog after success, error or disposal alike.
        Disposable verAuth = authService.confirmSignUp(userName, code)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> showVerifyProgress(subscription))
                .doFinally(() -> hideVerifyProgress())
                .subscribe(authResponse -> showVerifySuccess(authResponse), err -> showVerifyError(err));

        // Kept in disposables rather than dropped, so this request can be disposed together with
        // the other subscriptions held there.
        disposables.add(verAuth);
    }

    private void showVerifyProgress(Disposable subscription){
        activity.showAwsDialog(activity.getString(R.string.dialog_verifying));
    }

    private void hideVerifyProgress(){
        activity.dismissDialog();
    }

    /**
     * The boolean result is not inspected; any success emission shows the dialog, whose action
     * moves on to sign-in, and its heading is title from initViews.
     */
    private void showVerifySuccess(Boolean authResponse) {
        activity.showDoneDialogWithAction(title,
                signUpConfirmSuccess,
                this::navigateToSignIn);
    }

    /**
     * Passes the stored phone number and password to the sign-in screen, then finishes
     * SignUpActivity so back navigation does not return to this screen.
     */
    private void navigateToSignIn() {
        activity.startActivity(SignInActivity.createLoginIntent(
                activity, true, phoneNumber, password));
        activity.finish();
    }

    /**
     * Hands the message to ValidationUtils with the confirm-failure text and 1 as the last
     * argument, where the resend path passes 3.
     */
    private void showVerifyError(Throwable err) {
        ValidationUtils.handleAuthError(err.getMessage(), activity, signUpConfirmFailure, 1);
    }

    @OnClick(R.id.sign_up_resend)
    void onResendClick() {
        Disposable resendVerAuth = authService.resendConfirmationCode(userName)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> showResendProgress(subscription))
                .doFinally(() -> hideResendProgress())
                .subscribe(codeSent -> showCodeSentDialog(codeSent), err -> showResendError(err));

        disposables.add(resendVerAuth);
    }

    private void showResendProgress(Disposable subscription){
        activity.showAwsDialog(activity.getString(R.string.dialog_verifying));
    }

    /**
     * The codeSent value is not inspected; the title and message are read from resources at the
     * moment the dialog opens.
     */
    private void showCodeSentDialog(Boolean codeSent){
        activity.showDoneDialog(activity.getString(R.string.dialog_sent_title),
                activity.getString(R.string.dialog_sent_phone_message));
    }

    private void hideResendProgress(){
        activity.dismissDialog();
    }

    private void showResendError(Throwable err) {
        ValidationUtils.handleAuthError(err.getMessage(), activity, signUpErrorConfirmationSendingCodeFailed, 3);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // fromHtml renders markup in the resend string as styled button text.
        mResendButton.setText(Html.fromHtml(mResendString));

        // The base title: the action bar and the success dialog show this string.
        title = activity.getString(R.string.sign_up_code);
    }
}
