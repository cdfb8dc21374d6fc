/*
 * Changes the signed-in user's password, opened from the account details screen: the current
 * password, the new one and its confirmation go to the user pool, which checks the current one.
 * A done dialog then closes the screen.
 */
package talnevia.nightowlsafe.activities.auth;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.utils.ValidationUtils;
import talnevia.nightowlsafe.utils.ViewUtils;

public class CreatePasswordActivity extends AppActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag defined in AppActivityBase; this screen sets it to true.
        requiresAuth = true;
        setContentView(R.layout.activity_create_password);

        // portrait_only is a boolean resource, so whether orientation is locked can differ by
        // resource configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);

        findViewById(R.id.create_password_save).setOnClickListener(this::onSaveClick);
    }

    /**
     * Reads the current, new and confirm fields and rejects a blank current password at once.
     * Otherwise it defers to ValidationUtils.validatePasswordChange. Only when both checks pass
     * does it show the loading dialog and start the user pool change for the current user.
     */
    private void onSaveClick(View view) {
        String title = getString(R.string.account_change_password);
        String current = ViewUtils.getViewText(this, R.id.create_password_current);
        String password = ViewUtils.getViewText(this, R.id.create_password_new);
        String confirm = ViewUtils.getViewText(this, R.id.create_password_confirm);
        // Because of trim, a current password of only spaces counts as missing. The new and
        // confirm values are checked only by ValidationUtils.
        if (current.trim().isEmpty()) {
            showDoneDialog(title, getString(R.string.error_missing_password));
            return;
        }
        if (!ValidationUtils.validatePasswordChange(this, current, password, confirm)) {
            return;
        }

        showLoadingDialog();
        // Both handler callbacks dismiss the loading dialog first, so it never stays open after
        // the request ends.
        AppContainer.getAuthService().getUserPool().getCurrentUser().changePasswordInBackground(current, password, new GenericHandler() {
            @Override
            public void onSuccess() {
                dismissDialog();
                // finish is the dialog's action, so the screen stays open until the user responds
                // to the success dialog.
                showDoneDialogWithAction(title, getString(R.string.forgot_password_change_success), CreatePasswordActivity.this::finish);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissDialog();
                // Step 0: a wrong current password reads as such.
                ValidationUtils.handleAuthError(exception.getMessage(), CreatePasswordActivity.this, getString(R.string.forgot_password_change_failed), 0);
            }
        });
    }
}
