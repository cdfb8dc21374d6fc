/*
 * Shows the user name passed in by the caller and sends the caller's result back through Activity
 * results. A GenericHandler built in the constructor reacts to confirmation success or failure. On
 * success it shows a done dialog, and the dialog's button finishes the screen with RESULT_OK. On
 * failure the error goes to ValidationUtils. The resend action returns at once with a "resend"
 * flag, so the caller decides what to do next.
 */
package talnevia.nightowlsafe.activities.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.utils.ValidationUtils;
import talnevia.nightowlsafe.utils.ViewUtils;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles:
 * - Confirming the user with a confirmation code.
 * - Allowing the user to re-send a confirmation code.
 */

public class SignUpConfirmActivity extends AppActivityBase {

    private static final String TAG = SignUpConfirmActivity.class.getSimpleName();
    /**
     * The handler is built before onCreate, but its callbacks read the activity field, which is
     * only assigned in onCreate. They therefore rely on firing after onCreate has run.
     */
    private GenericHandler confirmHandler;
    Activity activity;

    String userName;
    String displayedUserName;

    public SignUpConfirmActivity () {

        confirmHandler = new GenericHandler() {
            @Override
            public void onSuccess() {
                Timber.tag(TAG).d("Confirmed.");
                // The positive button runs finishWithResult, so the screen closes only once the
                // user acknowledges the success dialog.
                showDoneDialogWithAction(
                    activity.getString(R.string.sign_up_confirm_label),
                    activity.getString(R.string.sign_up_confirm_success),
                    () -> finishWithResult());
            }

            @Override
            public void onFailure(Exception exception) {
                Timber.tag(TAG).w(exception, "Failed to confirm user.");
                // Passes the raw exception message and this activity so ValidationUtils can decide
                // how to report the auth error, using the failed-confirm string as the fallback
                // text.
                ValidationUtils.handleAuthError(
                        exception.getMessage(),
                        (AppActivityBase) activity,
                        activity.getString(R.string.sign_up_confirm_failed),
                        1);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_sign_up_confirm);

        // The portrait lock comes from a boolean resource, so it can differ per resource
        // qualifier.
        if ( getResources().getBoolean( R.bool.portrait_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        ButterKnife.bind(this);
        dismissDialog();

        // The caller must pass the name as the "userName" extra. If it is missing, the label shows
        // nothing and a resend returns a null name.
        userName = getIntent().getStringExtra("userName");

        TextView usernameText = findViewById(R.id.confirm_account_username);
        displayedUserName = userName;
        usernameText.setText(displayedUserName);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void handleResult(String userName, String confirmationCode) {
    }

    /**
     * Reports RESULT_OK to the caller with a "phone" extra set to true, then closes the screen.
     */
    private Integer finishWithResult(){
        Intent result = new Intent();
        result.putExtra("phone", true);
        setResult(Activity.RESULT_OK, result);
        activity.finish();
        return 0;
    }

    public void confirmAccount(View view) {
        String confirmationCode = ViewUtils.getViewText(this, R.id.confirm_account_confirmation_code);

        Timber.tag(TAG).v("userName = %s", userName);
        Timber.tag(TAG).v("verificationCode = %s", "<redacted>");
        // Returns early when the entered code fails ValidationUtils.validateCode.
        if (!ValidationUtils.validateCode(activity, confirmationCode)) { return; }

        Intent result = new Intent();
        result.putExtra("userName", userName);
        result.putExtra("verification_code", confirmationCode);
        handleResult(userName, confirmationCode);
    }

    /**
     * Returns RESULT_OK with an empty code and "resend" set to "1". The caller must check that
     * flag to tell a resend request apart from a confirmation.
     */
    public void resendCode(View view) {
        Intent result = new Intent();
        result.putExtra("userName", userName);
        result.putExtra("verification_code", "");
        result.putExtra("resend", "1");
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
