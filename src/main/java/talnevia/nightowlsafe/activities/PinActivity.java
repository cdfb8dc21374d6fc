/*
 * Runs a four-digit PIN screen in one of four modes: CREATE keeps a first entry and switches to
 * CONFIRM, CONFIRM saves the PIN when a second entry matches, UPDATE checks the old PIN before
 * going back to CREATE, and CHECK lets the user through when the saved PIN matches. Digit taps
 * fill enteredDigits and the dots, and the fourth digit hands the joined string to onPinEntered,
 * which compares it with storedPin. Repeated wrong entries either ask for the account password,
 * verified through the auth service, or sign the user out. Every mode change goes through setMode
 * so the texts and cancel button match state.
 */
package talnevia.nightowlsafe.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.controllers.dialogs.ConfirmDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;

public class PinActivity extends AppActivityBase {

    public enum PinMode {CREATE, CONFIRM, UPDATE, CHECK}

    @BindView(R.id.pin)
    LinearLayout mPinLayout;
    @BindView(R.id.pin_message)
    AppCompatTextView mMessageTextView;
    @BindView(R.id.pin_hint)
    AppCompatTextView mHintTextView;
    @BindView(R.id.pin_cancel)
    LinearLayout mCancelLayout;
    @BindString(R.string.dialog_password)
    String mPasswordString;
    @BindString(R.string.dialog_continue)
    String mContinueString;

    /**
     * Current mode; written only by setMode and read by onPinEntered and onCancelClick.
     */
    private PinMode state;
    /**
     * Counts wrong passwords typed into the password dialog; the fourth one signs the user out.
     */
    private int failureCount = 0;
    /**
     * Counts completed four-digit entries; it is reset only by resetPinInput(true), so wrong
     * UPDATE and CHECK entries add up toward the limit of three.
     */
    private int attemptCount = 0;
    /**
     * Digits entered so far, from 0 to 4; it indexes both enteredDigits and pinDots.
     */
    private int digitCount = 0;
    private List<RadioButton> pinDots = new ArrayList<>(4);
    private String[] enteredDigits = new String[4];
    /**
     * In CREATE this becomes the first entry for CONFIRM to compare against; otherwise it holds
     * the saved PIN loaded in onCreate.
     */
    private String storedPin = "";
    private TextInputDialogFragment passwordDialog;

    /**
     * The mode travels as its enum name under "PinActivity.state" and is parsed back with valueOf
     * in onCreate; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing PinActivity in
     * the task instead of stacking another copy on top.
     */
    public static Intent createIntent(Context context, PinMode pinMode) {
        Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra("PinActivity.state", pinMode.name());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    private void onFinishClick(View view) {
        finish();
    }

    private void onPinEntered(String pin) {
        MessageDialogFragment messageDialogFragment;
        AlertDialog alertDialog;

        // Counted before the mode check, so the third wrong entry in UPDATE or CHECK sees
        // attemptCount == 3.
        attemptCount++;

        switch (state) {
            case CREATE:
                // Example: entering 1234 in CREATE stores "1234"; in CONFIRM an entry of "1234"
                // saves it, while "1243" shows the mismatch dialog.
                storedPin = pin;
                resetPinInput(true);
                setMode(PinMode.CONFIRM);
                break;
            case CONFIRM:
                if (storedPin.equals(pin)) {
                    // The PIN is stored under the current user id and the same id is marked for
                    // PIN login before finishing with RESULT_OK.
                    AppContainer.getProfileService().setPin(AppContainer.getAuthService().getUserId(), pin);
                    AppContainer.getProfileService().setPinLogin(AppContainer.getAuthService().getUserId());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.pin_match_title), getString(R.string.pin_match_message));
                    messageDialogFragment.show(getSupportFragmentManager(), "confirm_dialog");
                    // Stays in CONFIRM with storedPin still holding the first entry, so the user
                    // can retry the confirmation.
                    resetPinInput(true);
                }
                break;
            case UPDATE:
                if (storedPin.equals(pin)) {
                    resetPinInput(true);
                    setMode(PinMode.CREATE);
                } else {
                    if (attemptCount == 3) {
                        String contactString = AppContainer.getProfileService().getLogin();
                        if (contactString != null && contactString.length() > 4) {
                            if (AppContainer.getAuthService().isPhoneNumber(contactString)) {
                                contactString = "(xxx)xxx-" + contactString.substring(contactString.length() - 4);
                            } else {
                                contactString = contactString.substring(0, 1) + "xxxxx" + (contactString.contains("@") ? contactString.substring(contactString.indexOf("@")) : "");
                            }
                        }

                        passwordDialog = TextInputDialogFragment.newInstance(
                                mPasswordString, String.format(getString(R.string.pin_confirm_password), contactString), mPasswordString, mContinueString);
                        // showNow commits the fragment at once so getDialog below returns the
                        // created AlertDialog; replacing the button listeners means tapping
                        // Continue runs the password check instead of the dialog's own click
                        // handling.
                        passwordDialog.showNow(getSupportFragmentManager(), "password_dialog");

                        ((AlertDialog) passwordDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((v) -> onPasswordDialogConfirm(v));
                        ((AlertDialog) passwordDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener((v) -> onPasswordDialogCancel(v));
                    } else {
                        messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.pin_invalid_title), getString(R.string.pin_invalid_message));
                        messageDialogFragment.show(getSupportFragmentManager(), "confirm_dialog");
                        // Clears the digits but keeps attemptCount, so the next wrong entry still
                        // counts toward three.
                        resetPinInput(false);
                    }
                }
                break;
            case CHECK:
                if (storedPin.equals(pin)) {
                    AppContainer.getProfileService().setCognitoLogin(null);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (attemptCount == 3) {
                        messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.pin_max_attempt_title), getString(R.string.pin_max_attempt_message));
                        messageDialogFragment.showNow(getSupportFragmentManager(), "check_dialog");
                        // After three wrong CHECK entries the user is signed out, and the dialog's
                        // OK button closes this screen. The user is kept as the one whose PIN must be
                        // created again at the next sign-in.
                        AppContainer.getProfileService().setCognitoLogin(AppContainer.getAuthService().getUserId());
                        AppContainer.getAuthService().signOut();
                        // getDialog is non-null here only because showNow above committed the
                        // fragment immediately.
                        alertDialog = (AlertDialog) messageDialogFragment.getDialog();
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((v) -> onFinishClick(v));
                    } else {
                        messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.pin_invalid_title), getString(R.string.pin_invalid_message));
                        messageDialogFragment.show(getSupportFragmentManager(), "check_dialog");
                        resetPinInput(false);
                    }
                }
                break;
        }
    }

    /**
     * Message and hint default to the check texts, which UPDATE and CHECK keep; CREATE hides the
     * cancel layout as INVISIBLE, so it still takes its space, and every other mode shows it.
     */
    private void setMode(PinMode pinMode) {
        state = pinMode;
        int message = R.string.pin_check;
        int hint = R.string.pin_check_hint;
        switch (state) {
            case CREATE:
                message = R.string.pin_create;
                hint = R.string.pin_create_hint;
                mCancelLayout.setVisibility(View.INVISIBLE);
                break;
            case CONFIRM:
                message = R.string.pin_confirm;
                hint = R.string.pin_confirm_hint;
                // falls through: the cancel button is visible while confirming
            case UPDATE:
            case CHECK:
                mCancelLayout.setVisibility(View.VISIBLE);
                break;
        }
        mMessageTextView.setText(message);
        mHintTextView.setText(hint);
    }

    @OnClick(R.id.pin_back)
    void onBackClick() {
        // Removes the last digit and unchecks its dot; with no digits entered it does nothing.
        // Example: after 1, 2, 3, back clears slot 2 and leaves digitCount at 2.
        if (digitCount > 0) {
            digitCount--;
            enteredDigits[digitCount] = "";
            pinDots.get(digitCount).setChecked(false);
        }
    }

    private void onLogoutConfirmed(ConfirmDialogFragment dialog, View view) {
        dialog.dismiss();
        finish();
    }

    @OnClick(R.id.pin_cancel)
    void onCancelClick() {
        ConfirmDialogFragment dialog;

        // Only CONFIRM asks before leaving, and the dialog's negative button dismisses it and
        // finishes; every other mode closes the screen at once.
        switch (state) {
            case CONFIRM:
                dialog = ConfirmDialogFragment.newInstance(getString(R.string.dialog_exit_title), getString(R.string.dialog_exit_message), getString(R.string.dialog_stay), getString(R.string.dialog_leave));
                dialog.showNow(getSupportFragmentManager(), "logout_dialog");
                ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener((v) -> onLogoutConfirmed(dialog, v));

                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One dot per child of the pin layout, in child order; the children are cast to
        // RadioButton and there must be at least four for digitCount to index.
        int pinCount = mPinLayout.getChildCount();
        for (int i = 0; i < pinCount; i++) {
            pinDots.add((RadioButton) mPinLayout.getChildAt(i));
        }

        // The extra must hold a PinMode name, as createIntent writes it; a missing or unknown name
        // makes valueOf throw.
        setMode(PinMode.valueOf(getIntent().getStringExtra("PinActivity.state")));
        requiresAuth = state != PinMode.CHECK;

        // Loaded after setMode; in CREATE it is overwritten by the first entry anyway.
        storedPin = AppContainer.getProfileService().getPin(AppContainer.getAuthService().getUserId());
    }

    @OnClick({R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4,
            R.id.pin_5, R.id.pin_6, R.id.pin_7, R.id.pin_8, R.id.pin_9})
    void onNumberClick(View view) {
        // Taps past the fourth digit are ignored; the digit text comes from the button's tag.
        if (digitCount < 4) {
            enteredDigits[digitCount] = view.getTag().toString();
            pinDots.get(digitCount).setChecked(true);
            digitCount++;
        }

        // Fires when the fourth digit lands: taps 1, 2, 3, 4 are joined into "1234".
        if (digitCount == 4) {
            onPinEntered(TextUtils.join("", enteredDigits));
        }
    }

    private void resetPinInput(boolean resetAttempts) {
        for (RadioButton radioButton : pinDots) {
            radioButton.setChecked(false);
        }
        if (resetAttempts) {
            failureCount = 0;
            attemptCount = 0;
        }
        digitCount = 0;
        // A fresh array of nulls; the next four taps fill every slot again before the join.
        enteredDigits = new String[4];
    }

    private void onPasswordDialogCancel(View view) {
        finish();
    }

    private void verifyPassword(String password) {
        // Without a shown password dialog there is nothing to report back to, so the check is
        // skipped.
        if (passwordDialog == null)
            return;

        // The loading dialog is dismissed first in both callbacks, before the screen changes.
        showLoadingDialog();
        AppContainer.getAuthService().checkPassword(password, new GenericHandler() {
            @Override
            public void onSuccess() {
                // A correct password resets both counters and returns to CREATE so a new PIN can
                // be set.
                dismissDialog();
                resetPinInput(true);
                setMode(PinMode.CREATE);
                passwordDialog.dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                failureCount++;
                dismissDialog();
                // failureCount > 3 means the fourth wrong password: counts 1 to 3 show the
                // exception message in the dialog, and the fourth signs out and opens the locked
                // sign-in screen.
                if (failureCount > 3) {
                    AppContainer.getProfileService().setCognitoLogin(AppContainer.getAuthService().getUserId());
                    AppContainer.getAuthService().signOut();
                    startActivity(SignInActivity.createLockedIntent(PinActivity.this, false, false, true));
                    passwordDialog.dismiss();
                } else {
                    passwordDialog.setInputError(exception.getMessage());
                }
            }
        });
    }

    private void onPasswordDialogConfirm(View view) {
        verifyPassword(passwordDialog.getInputText());
    }
}
