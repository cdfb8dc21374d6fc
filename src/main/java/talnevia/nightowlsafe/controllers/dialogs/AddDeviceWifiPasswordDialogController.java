/*
 * Dialog controller that asks for a Wi-Fi password while adding a device. OK reads the field and,
 * if a listener was given, passes the text and resultTag to it, then pops the controller. Cancel
 * pops without a result, and the checkbox switches the field between plain and masked text.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Keep;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;

public class AddDeviceWifiPasswordDialogController extends BaseController<AddDeviceActivity> {

    @BindView(R.id.dialog_value) EditText passwordEditText;
    @BindView(R.id.checkbox) CheckBox showPasswordCheckBox;

    private DialogResultCallback<String> listener;
    private String resultTag;

    @Keep
    public AddDeviceWifiPasswordDialogController() {
        // Without a listener, set by the constructor below, OK only closes the dialog.
        super(AddDeviceActivity.class);
        layoutId = R.layout.dialog_add_device_wifi_password;
    }

    /**
     * resultTag comes back with the value so one listener can tell several dialogs apart.
     */
    public AddDeviceWifiPasswordDialogController(DialogResultCallback<String> listener, String resultTag) {
        this();
        this.listener = listener;
        this.resultTag = resultTag;
    }

    @OnClick(R.id.cancel)
    void btnCancelOnClick(View view) {
        getRouter().popController(this);
        // The keyboard is hidden after the pop; activity is still set at that point.
        hideKeyboard(view);
    }

    @OnClick(R.id.ok)
    void btnOkOnClick(View view) {
        // The text is sent untrimmed, so spaces and an empty string reach the listener unchanged.
        String value = passwordEditText.getText().toString();

        if(listener != null)
            listener.onDialogResult(value, resultTag);

        getRouter().popController(this);
    }

    @OnCheckedChanged(R.id.checkbox)
    void showPasswordOnCheckedChanged(CompoundButton checkBox, boolean isChecked){
        // When checked, HideReturnsTransformationMethod shows the text and only hides line breaks;
        // when unchecked, each character is masked.
        TransformationMethod transformation = isChecked
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance();

        passwordEditText.setTransformationMethod(transformation);
    }

    @Override
    public void initViews(View view) {
        // super sets activity and session, which the base keyboard helpers need.
        super.initViews(view);
        // The focus puts the cursor in the password field at once.
        passwordEditText.requestFocus();
    }
}
