/*
 * The reset screen of PasswordResetFlow: it takes the code that the user pool sent and the new
 * password and hands them to PasswordResetFlow.resetContinuation. PasswordResetFlow's handler then
 * reports the result on this screen (its forgotPasswordActivity) and closes it.
 */
package talnevia.nightowlsafe.activities.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.services.identity.PasswordResetFlow;
import talnevia.nightowlsafe.utils.ValidationUtils;
import talnevia.nightowlsafe.utils.ViewUtils;

public class ForgotPasswordActivity extends AppActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reset_password);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);

        // The flow's handler shows its result on this screen.
        PasswordResetFlow.forgotPasswordActivity = this;

        findViewById(R.id.forgot_password_save).setOnClickListener(this::onSaveClick);
        findViewById(R.id.forgot_password_resend).setOnClickListener(this::onResendClick);
    }

    private void onSaveClick(View view) {
        String code = ViewUtils.getViewText(this, R.id.forgot_password_code);
        String password = ViewUtils.getViewText(this, R.id.forgot_password_password);
        String confirm = ViewUtils.getViewText(this, R.id.forgot_password_confirm);
        if (!ValidationUtils.validatePasswordChange(this, code, password, confirm)) {
            return;
        }

        showLoadingDialog();
        PasswordResetFlow.resetContinuation.setVerificationCode(code);
        PasswordResetFlow.resetContinuation.setPassword(password);
        PasswordResetFlow.resetContinuation.continueTask();
    }

    /**
     * Hands the resend request back to the screen that started the reset, as
     * SignUpConfirmActivity does.
     */
    private void onResendClick(View view) {
        Intent result = new Intent();
        result.putExtra(PasswordResetFlow.resendKey, "1");
        setResult(RESULT_OK, result);
        finish();
    }
}
