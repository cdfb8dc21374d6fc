/*
 * Collects a new phone number and confirms it with a six-character code. The codeMode flag
 * switches between number entry and code entry, and setEditMode applies the title, input type,
 * hint and resend visibility. In number mode submit() normalizes digit-only input, validates it
 * and calls session.changePhoneNumber: success switches to code mode, and failure resets to number
 * mode. In code mode submit() sends the code to confirmPhoneNumber; on success it reports to the
 * callback and pops the controller. Every request delivers on the main thread and is added to
 * disposables.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import butterknife.BindString;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.utils.ValidationUtils;

import timber.log.Timber;

/**
 * Phone number dialog controller to get / change / confirm phone number
 */

public class PhoneNumberDialogController<TActivity extends RoutedActivityBase> extends TextPromptDialogController<TActivity> {

    @BindString(R.string.sign_in_error_verif_sending_failed)
    String signUpErrorConfirmationSendingCodeFailed;
    @BindString(R.string.sign_in_resend)
    String mResendString;
    /**
     * Required-field text for an empty number; the code branch uses the inherited
     * errorFieldRequired instead.
     */
    @BindString(R.string.error_field)
    String fieldRequired;

    /**
     * False is number entry and true is code entry; only setEditMode writes it.
     */
    private boolean codeMode = false;

    @Keep
    public PhoneNumberDialogController(){}

    @Keep
    public PhoneNumberDialogController(String title, String hint, DialogResultCallback<String> resultCallback, String resultTag, Class<TActivity> activityClass, Boolean enabled) {
        super(title, hint, resultCallback, resultTag, activityClass, enabled);
    }

    private void showSendProgress(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Reports a failed resend through ValidationUtils, with the send-failed text as the fallback.
     */
    private void showSendError(Throwable throwable) {
        ValidationUtils.handleAuthError(throwable.getMessage(), activity, signUpErrorConfirmationSendingCodeFailed, 3);
        hideSendProgress();
    }

    private void showPhoneSentDialog(StatusResponse response) {
        activity.showDoneDialog(
                activity.getString(R.string.dialog_sent_title),
                activity.getString(R.string.dialog_sent_phone_message));
    }

    private void showVerifyingMessage(Disposable disposable) {
        activity.showAwsDialog(activity.getString(R.string.dialog_verifying));
    }

    private void showVerifyError(Throwable throwable) {
        String errorTitle = throwable.getMessage();
        if (throwable instanceof UnknownHostException) {
            errorTitle = activity.getString(R.string.error_apis_title);
        }

        Timber.e(throwable);
        mLayout.setError(errorTitle);
    }

    private void finishWithResult(StatusResponse response) {
        callback.onDialogResult(resultTag, resultTag);
        getRouter().popController(this);
    }

    private void showCodeProgress(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Failure of changePhoneNumber: returns to number mode before showing the error on the field,
     * so the number can be edited and resubmitted.
     */
    private void showCodeError(Throwable throwable) {
        setEditMode(false);

        String errorTitle = throwable.getMessage();
        if (throwable instanceof UnknownHostException) {
            errorTitle = activity.getString(R.string.error_apis_title);
        }

        Timber.e(throwable);
        mLayout.setError(errorTitle);
    }

    /**
     * Success of changePhoneNumber: switches to code mode, shows the code prompt and clears the
     * field.
     */
    private void onCodeSent(StatusResponse response) {
        setEditMode(true);
        mHintTextView.setText(activity.getString(R.string.sign_up_confirm_enter_code_sms));
        mEditText.setText(null);
    }

    /**
     * Unlike the email prompt, this leaves the field's text and enabled state alone, and nothing
     * resets the title when leaving code mode.
     */
    private void setEditMode(boolean codeMode) {
        this.codeMode = codeMode;

        if (codeMode) {
            title = activity.getString(R.string.sign_in_verification_code);
            updateTitle();
        }

        if (mEditText != null) {
            // Phone keypad for the number, numeric input for the code.
            mEditText.setInputType(codeMode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_PHONE);
        }

        if (mLayout != null) {
            mLayout.setHint(codeMode ? activity.getString(R.string.sign_in_verification_code) : activity.getString(R.string.sign_in_phone_number));
        }

        if (mResendButton != null) {
            mResendButton.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mResendButton.setText(Html.fromHtml(mResendString));
        // The resend button stays hidden until code mode.
        setEditMode(codeMode);
    }

    /**
     * Asks the server to send the phone confirmation again and shows a sent dialog on success.
     */
    @OnClick(R.id.text_validation_resend)
    void onResendClick() {
        Disposable sendPhoneDisposable = session.requestPhoneConfirmation().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSendProgress)
                .doFinally(this::hideSendProgress)
                .subscribe(response -> {
                    showPhoneSentDialog(response);
                }, error -> {
                    showSendError(error);
                });
        disposables.add(sendPhoneDisposable);
    }

    @Override
    protected void submit() {
        if (!codeMode) {
            String phoneNumber = mEditText.getEditableText().toString();
            // Digit-only input gets a plus sign. Fewer than 11 digits gets +1, so 2025550123
            // becomes +12025550123. Otherwise only + is added, so 442071234567 becomes
            // +442071234567. Input with a plus, spaces or dashes is left as typed.
            if (phoneNumber.matches("^\\d+$")) {
                if (phoneNumber.length() < 11) {
                    phoneNumber = String.format("+1%s", phoneNumber);
                } else {
                    phoneNumber = String.format("+%s", phoneNumber);
                }
            }
            // Validation checks the normalized value; an empty field is not prefixed, so if it is
            // rejected it gets fieldRequired.
            if (ValidationUtils.isValidPhone(phoneNumber)) {
                Disposable sendPhoneDisposable = session.changePhoneNumber(phoneNumber).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showCodeProgress)
                        .doFinally(this::hideProgress)
                        .subscribe(response -> {
                            onCodeSent(response);
                        }, error -> {
                            showCodeError(error);
                        });
                disposables.add(sendPhoneDisposable);
            } else {
                String errorMessage = TextUtils.isEmpty(phoneNumber) ?
                        fieldRequired
                        : activity.getString(R.string.sign_up_invalid_phone);

                mLayout.setError(errorMessage);
            }
        } else {
            CharSequence editTextCharacters = mEditText.getText();
            String code = editTextCharacters != null ? editTextCharacters.toString() : "";

            // Exactly six characters: "12345" gets the invalid-code message, and an empty field
            // gets errorFieldRequired.
            if (code.length() == 6) {
                // On failure the controller stays in code mode and showVerifyError puts the error
                // on the field.
                Disposable sendPhoneDisposable = session.confirmPhoneNumber(code).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showVerifyingMessage)
                        .doFinally(this::hideVerifyProgress)
                        .subscribe(response -> {
                            finishWithResult(response);
                        }, error -> {
                            showVerifyError(error);
                        });
                disposables.add(sendPhoneDisposable);
            } else {
                String errorMessage = code.length() == 0 ?
                        errorFieldRequired
                        : activity.getString(R.string.sign_in_invalid_code);

                mLayout.setError(errorMessage);
            }
        }
    }

    /**
     * Three identical dismiss helpers, one for each request's progress dialog.
     */
    private void hideSendProgress() {
        activity.dismissDialog();
    }

    private void hideVerifyProgress() {
        activity.dismissDialog();
    }

    private void hideProgress() {
        activity.dismissDialog();
    }
}
