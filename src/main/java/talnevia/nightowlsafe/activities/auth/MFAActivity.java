/*
 * Asks for the multi-factor code when PasswordResetFlow's sign-in needs one. The code goes back
 * to the starting screen as the result, in the extras that SignUpConfirmActivity uses:
 * "verification_code", and "resend" when the user asks for a new code instead.
 */
package talnevia.nightowlsafe.activities.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.utils.ValidationUtils;
import talnevia.nightowlsafe.utils.ViewUtils;

public class MFAActivity extends AppActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's buttons call confirmAccount and resendCode.
        setContentView(R.layout.activity_sign_up_confirm);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);
    }

    public void confirmAccount(View view) {
        String code = ViewUtils.getViewText(this, R.id.confirm_account_confirmation_code);
        if (!ValidationUtils.validateCode(this, code)) { return; }

        Intent result = new Intent();
        result.putExtra("verification_code", code);
        setResult(RESULT_OK, result);
        finish();
    }

    public void resendCode(View view) {
        Intent result = new Intent();
        result.putExtra("verification_code", "");
        result.putExtra("resend", "1");
        setResult(RESULT_OK, result);
        finish();
    }
}
