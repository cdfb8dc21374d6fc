/*
 * Drives a text prompt that shows a stored email address and lets the user replace it, or
 * re-confirm it, with a six-character code. The codeMode flag picks between two screens. In email
 * mode the field is read-only until submit() opens a contextual action menu. In code mode the
 * field takes the confirmation code. setEditMode rewrites the title, hint, input type, field
 * contents and button visibility for the chosen mode. Each server call goes through session,
 * delivers on the main thread, wraps a progress dialog around itself and adds its Disposable to
 * disposables.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.adapters.MenuActionModeCallback;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.utils.AppUtils;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

/**
 * Email dialog controller to get / change / confirm email address
 */

public class EmailDialogController<TActivity extends RoutedActivityBase> extends TextPromptDialogController<TActivity> {

    /**
     * Runs the contextual action menu used while editing the address; onCodeSent and
     * setEditMode(true) finish it, so it does not stay open on the code screen.
     */
    private MenuActionModeCallback menuDialogHelper = new MenuActionModeCallback();

    /**
     * The verify button and its hint show only in email mode, and only while verifyLocked is
     * false.
     */
    @BindView(R.id.text_validation_verify) AppCompatButton mVerifyButton;
    @BindView(R.id.text_validation_verify_hint) AppCompatTextView mVerifyTextView;

    /**
     * Fallback text given to ValidationUtils.handleAuthError when sending a confirmation code
     * fails.
     */
    @BindString(R.string.sign_in_error_verif_sending_failed)
    String signUpErrorConfirmationSendingCodeFailed;
    /**
     * HTML text, parsed with Html.fromHtml before it is set on a button.
     */
    @BindString(R.string.sign_in_resend)
    String mResendString;

    /**
     * False is the email screen and true is code entry; only setEditMode writes it.
     */
    private boolean codeMode = false;
    /**
     * Shown in the field in email mode and restored whenever setEditMode(false) runs; submitEmail
     * never updates it.
     */
    private String email;
    /**
     * When true, the verify button and hint stay hidden in both modes.
     */
    private boolean verifyLocked = false;

    /**
     * Kept through code shrinking; leaves email null and verifyLocked false.
     */
    @Keep
    public EmailDialogController(){}

    @Keep
    public EmailDialogController(String title, String hint, DialogResultCallback<String> resultCallback, String resultTag, Class<TActivity> activityClass, Boolean enabled, String email, boolean lockVerification) {
        super(title, hint, resultCallback, resultTag, activityClass, enabled);
        this.email = email;
        this.verifyLocked = lockVerification;
    }

    private void hideVerifyProgress() {
        activity.dismissDialog();
    }

    /**
     * The Disposable parameter only lets this serve as a doOnSubscribe consumer.
     */
    private void showSendProgress(Disposable disposable) {
        activity.showLoadingDialog();
    }

    private void showSendError(Throwable throwable) {
        ValidationUtils.handleAuthError(throwable.getMessage(), activity, signUpErrorConfirmationSendingCodeFailed, 3);
    }

    /**
     * The response is not read; every successful send shows the same sent-email dialog.
     */
    private void showEmailSentDialog(StatusResponse response) {
        activity.showDoneDialog(
                activity.getString(R.string.dialog_sent_title),
                activity.getString(R.string.dialog_sent_email_message));
    }

    private void showVerifyProgress(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Errors appear on the input layout, not in a dialog: an UnknownHostException gets the generic
     * API error title instead of its own message, and every error is logged first.
     */
    private void showVerifyError(Throwable throwable) {
        String errorTitle = throwable.getMessage();
        if (throwable instanceof UnknownHostException) {
            errorTitle = activity.getString(R.string.error_apis_title);
        }

        Timber.e(throwable);
        mLayout.setError(errorTitle);
    }

    /**
     * Success of changeEmailAddress: closes the action menu, switches to code mode and prompts for
     * the code with an empty field.
     */
    private void onCodeSent(StatusResponse response) {
        menuDialogHelper.finish();
        setEditMode(true);
        mHintTextView.setText(activity.getString(R.string.sign_up_confirm_enter_code));
        mEditText.setText(null);
    }

    private void showVerifyingMessage(Disposable disposable) {
        activity.showAwsDialog(activity.getString(R.string.dialog_verifying));
    }

    /**
     * Same mapping as showVerifyError, but for code confirmation; the controller stays in code
     * mode so the user can retry.
     */
    private void showCodeError(Throwable throwable) {
        String errorTitle = throwable.getMessage();
        if (throwable instanceof UnknownHostException) {
            errorTitle = activity.getString(R.string.error_apis_title);
        }

        Timber.e(throwable);
        mLayout.setError(errorTitle);
    }

    /**
     * Reports success through callback, then pops this controller from its router.
     */
    private void finishWithResult(StatusResponse response) {
        callback.onDialogResult(resultTag, resultTag);
        getRouter().popController(this);
    }

    /**
     * Covers a menu created after initViews ran setEditMode while doneMenuItem was still null, so
     * email mode still gets the edit icon.
     */
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!codeMode) {
            doneMenuItem.setIcon(R.drawable.ic_edit);
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mResendButton.setText(Html.fromHtml(mResendString));
        // Applies the current mode once views exist, so a new controller starts in email mode.
        setEditMode(codeMode);
    }

    @OnClick(R.id.text_validation_resend)
    void onResendClick() {
        // observeOn moves the callbacks to the main thread so they can touch views; doOnSubscribe
        // and doFinally put the loading dialog around the request, on error too.
        Disposable sendEmailDisposable = session.requestEmailConfirmation().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSendProgress)
                .doFinally(this::hideSendProgress)
                .subscribe(response -> {
                    showEmailSentDialog(response);
                }, error -> {
                    showSendError(error);
                });
        // Added to disposables so the pending request can be disposed along with the other
        // subscriptions.
        disposables.add(sendEmailDisposable);
    }

    /**
     * Confirms the current address without changing it: switches straight to code mode, then
     * requests a code through onResendClick.
     */
    @OnClick(R.id.text_validation_verify)
    void onVerifyClick() {
        setEditMode(true);
        mHintTextView.setText(activity.getString(R.string.sign_up_confirm_enter_code));
        mEditText.setText(null);
        onResendClick();
    }

    /**
     * Each view is null-checked, so this can run while views are not bound.
     */
    private void setEditMode(boolean codeMode) {
        this.codeMode = codeMode;

        // Entering code mode closes the action menu and retitles the dialog; leaving it keeps the
        // current title.
        if (codeMode) {
            menuDialogHelper.finish();

            title = activity.getString(R.string.sign_in_verification_code);
            updateTitle();
        }

        if (mVerifyButton != null) {
            // The verify button shows the resend text in code mode and the verify label otherwise.
            mVerifyButton.setText(codeMode ? Html.fromHtml(mResendString) : activity.getString(R.string.sign_in_verify));
        }

        // In email mode the field shows the stored address but is disabled until submit() enables
        // it; in code mode it is cleared, enabled and numeric.
        if (mEditText != null) {
            mEditText.setInputType(codeMode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEditText.setText(codeMode ? "" : email);
            mEditText.setEnabled(this.codeMode);
        }

        if (mLayout != null) {
            mLayout.setHint(codeMode ? activity.getString(R.string.sign_in_verification_code) : activity.getString(R.string.sign_in_email));
            mLayout.setEnabled(this.codeMode);
        }

        if (mResendButton != null) {
            mResendButton.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        }

        // Example: codeMode false and verifyLocked false shows the button and hint; if either flag
        // is true, both are hidden.
        boolean displayVerifyButton = !codeMode && !verifyLocked;
        if (mVerifyButton != null) {
            mVerifyButton.setVisibility(displayVerifyButton ? View.VISIBLE : View.GONE);
        }
        if (mVerifyTextView != null) {
            mVerifyTextView.setVisibility(displayVerifyButton ? View.VISIBLE : View.GONE);
        }

        if (doneMenuItem != null) {
            doneMenuItem.setIcon(codeMode ? R.drawable.ic_check : R.drawable.ic_edit);
        }
    }

    private void submitEmail() {
        CharSequence editTextCharacters = mEditText.getText();
        // Null text becomes empty, so an untouched field still reaches the required-field message.
        String emailAddress = editTextCharacters != null ? editTextCharacters.toString() : "";

        if (AppUtils.isValidEmail(emailAddress)) {
            Disposable sendEmailDisposable = session.changeEmailAddress(emailAddress).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::showVerifyProgress)
                    .doFinally(this::hideProgress)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        onCodeSent(response);
                    }, error -> {
                        showVerifyError(error);
                    });
            disposables.add(sendEmailDisposable);
        } else {
            // An empty field gets errorFieldRequired, and any other text the email check rejects
            // gets the invalid-email message.
            String errorMessage = TextUtils.isEmpty(emailAddress) ?
                    errorFieldRequired
                    : activity.getString(R.string.sign_in_invalid_email);

            mLayout.setError(errorMessage);
        }
    }

    /**
     * Done action: in email mode it starts editing; in code mode it confirms the code.
     */
    @Override
    protected void submit() {
        if (!codeMode) {
            // Unlocks the field that setEditMode(false) disabled and hides verify while editing.
            mEditText.setEnabled(true);
            mLayout.setEnabled(true);
            mVerifyButton.setVisibility(View.GONE);

            // Choosing the menu item submits the address; when the action mode finishes,
            // setEditMode(false) puts the stored email back.
            menuDialogHelper.startWithFinishOnItemClick(activity, R.menu.done_menu, R.string.dialog_change_email_title,
                    new MenuActionModeCallback.ActionModeListener() {

                        @Override
                        public void onItemSelected(int position) {
                            submitEmail();
                        }

                        @Override
                        public void onFinished() {
                            setEditMode(false);
                        }
                    }, false);



        } else {
            CharSequence editTextCharacters = mEditText.getText();
            String code = editTextCharacters != null ? editTextCharacters.toString() : "";

            // Exactly six characters: "123456" is sent, "12345" gets the invalid-code message, and
            // an empty field gets errorFieldRequired.
            if (code.length() == 6) {
                Disposable sendEmailDisposable = session.confirmEmailAddress(code).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showVerifyingMessage)
                        .doFinally(this::hideVerifyProgress)
                        .subscribe(response -> {
                            finishWithResult(response);
                        }, error -> {
                            showCodeError(error);
                        });
                disposables.add(sendEmailDisposable);
            } else {
                String errorMessage = code.length() == 0 ?
                        errorFieldRequired
                        : activity.getString(R.string.sign_in_invalid_code);

                mLayout.setError(errorMessage);
            }
        }
    }

    private void hideSendProgress() {
        activity.dismissDialog();
    }

    private void hideProgress() {
        activity.dismissDialog();
    }
}
