/*
 * Dialog controller that checks the signed-in user's account password again and reports the
 * outcome through resultSubject. initViews sets the title, content and button text, focuses the
 * field and asks for the soft keyboard. OK rejects a blank field with an inline error. Otherwise
 * it shows the activity's loading dialog and passes the trimmed text to the auth service's
 * checkPassword. Either callback emits one DialogResult, completes the subject, dismisses the
 * loading dialog and pops the controller. Tapping the background pops without emitting anything.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import io.reactivex.subjects.BehaviorSubject;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class ConfirmAccountPasswordDialogController extends BaseController<MainActivity> {

    @BindString(R.string.sign_in_password2)
    String defaultTitle;
    @BindView(R.id.dialog_value)            EditText txtDialogValue;
    @BindView(R.id.dialog_TextInput)        TextInputLayout textInputLayout;
    @BindView(R.id.dialog_title)            TextView txtTitle;
    @BindView(R.id.dialog_content)          TextView txtDialogContent;
    @BindView(R.id.dialog_ok_validation)    Button btnOk;

    private String okButtonText;
    private String contentText;

    /**
     * A BehaviorSubject replays the last result to a late subscriber. After onComplete, a new
     * subscriber gets only the completion.
     */
    public BehaviorSubject<DialogResult> resultSubject = BehaviorSubject.create();

    /**
     * success tells whether the check passed. message is null on success and holds the exception's
     * message on failure.
     */
    public class DialogResult{
        Boolean success;
        String message;

        DialogResult (Boolean success) {
            this(success, null);
        }

        DialogResult(Boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    @Keep
    public ConfirmAccountPasswordDialogController() {
        super(MainActivity.class);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // A null or empty title falls back to the resource string. The result is stored back in
        // title, so updateTitle in onAttach shows the same text.
        title = title != null && !title.equals("") ? title : defaultTitle;
        txtTitle.setText(title);
        txtDialogContent.setText(contentText);
        btnOk.setText(okButtonText);
        txtDialogValue.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard for the focused field.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @OnClick(R.id.dialog_background)
    void dialogBackgroundOnClick(View view){
        getRouter().popController(this);
    }

    @OnClick(R.id.dialog_ok_validation)
    void dialogOkValidationOnClick(View view){
        if(txtDialogValue.getText().toString().trim().isEmpty()){
            // The error shows under the field until txtDialogValueOnTextChanged clears it on the
            // next edit.
            textInputLayout.setError(activity.getString(R.string.error_field));
        }
        else{
            activity.showLoadingDialog();
            // The value is trimmed both for the blank check and for the password that is sent, so
            // " abc " is checked as "abc".
            AppContainer.getAuthService().checkPassword(txtDialogValue.getText().toString().trim(), new GenericHandler() {
                @Override
                public void onSuccess() {
                    ConfirmAccountPasswordDialogController.DialogResult result = new ConfirmAccountPasswordDialogController.DialogResult(true);
                    resultSubject.onNext(result);
                    resultSubject.onComplete();
                    activity.dismissDialog();
                    getRouter().popController(ConfirmAccountPasswordDialogController.this);
                }

                @Override
                public void onFailure(Exception exception) {
                    // Here the loading dialog is dismissed before emitting, unlike onSuccess, but
                    // in both cases the subscriber sees the result before the pop.
                    activity.dismissDialog();
                    ConfirmAccountPasswordDialogController.DialogResult result = new ConfirmAccountPasswordDialogController.DialogResult(false, exception.getMessage());
                    resultSubject.onNext(result);
                    resultSubject.onComplete();
                    getRouter().popController(ConfirmAccountPasswordDialogController.this);
                }
            });

        }
    }

    @OnTextChanged(R.id.dialog_value)
    void txtDialogValueOnTextChanged(CharSequence s, int start, int before, int count){
        // Any edit clears the error set by the OK handler.
        textInputLayout.setError(null);
    }

}
