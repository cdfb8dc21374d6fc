/*
 * Asks for a name for the new device and registers it with the account. initViews derives
 * suggestedName from the activity's Wi-Fi password and pre-fills the name field; the done menu
 * item calls submit. submit checks, in order, for an empty name, a missing suggestedName and a
 * phone still joined to a NOwlSafe network. Only then does it send the serial and the name through
 * the provisioner, showing a do-not-abort message while the request runs. A 200 status pushes the
 * notifications step, failures become error dialogs, and typing clears the field's error.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.pm.ActivityInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnTextChanged;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.models.smallsafe.UserDevice;
import talnevia.nightowlsafe.utils.AppUtils;
import talnevia.nightowlsafe.utils.DialogHelper;

import timber.log.Timber;

public class AddDeviceSetDeviceNameController extends BaseController<AddDeviceActivity> {
    String suggestedName;
    @BindView(R.id.text_validation_layout)
    protected TextInputLayout mLayout;
    @BindView(R.id.text_validation)
    protected TextInputEditText mEditText;
    @BindView(R.id.text_validation_hint)
    protected AppCompatTextView mHintTextView;

    /**
     * Holds the add-device request subscription, kept apart from the base class's disposables.
     */
    private CompositeDisposable registrationDisposables = new CompositeDisposable();

    @BindString(R.string.adddev_emptyname)
    String strEnterDeviceNameSubtitle;
    @BindString(R.string.adddev_error_title)
    String strAddDeviceErrorTitle;
    @BindString(R.string.adddev_nosafe_wifi)
    String strAddDeviceErrorSubtitle;
    @BindString(R.string.adddev_dont_abbort)
    String strPleaseDoNotAbort;

    @Keep
    public AddDeviceSetDeviceNameController() {
        super(AddDeviceActivity.class);
        layoutId = R.layout.dialog_text_validation;
        setHasOptionsMenu(true);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        title = activity.getString(R.string.add_device_name);
        // Clears any loading indicator still showing when the screen opens.
        activity.dismissDialog();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Quotes are removed, and the prefill is the text before the first '-'. A value "ABC-123"
        // gives suggestedName ABC-123, and the field shows ABC; without a '-' the whole value is
        // shown.
        suggestedName = activity.getWifiPassword().replace("\"", "").replace("'", "");
        String initialValue = suggestedName.split("-")[0];
        mEditText.setText(initialValue);
        mLayout.setHint(activity.getString(R.string.add_device_name));
        mHintTextView.setText(activity.getString(R.string.adddev_name_detail));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so only the done_menu items appear.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item submits and consumes the event; any other item goes to the base class.
        final int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.action_done:
                submit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void submit() {
        // Quotes and outer spaces are dropped, e.g. " 'Office' " becomes Office. A name made only
        // of quotes and spaces therefore counts as empty.
        String editTextValue = mEditText.getEditableText().toString().replace("\"", "").replace("'", "").trim();

        if (editTextValue.equals("")) {
            mLayout.setError(strEnterDeviceNameSubtitle);
        } else if (suggestedName == null || suggestedName.trim().equals("")) {
            activity.showDoneDialogWithAction(strAddDeviceErrorTitle, strAddDeviceErrorSubtitle, this::finishActivity);
        } else {
            WifiInfo wifiInfo = AppContainer.getWifiManager().getConnectionInfo();
            // While the phone is fully joined to a network whose SSID contains NOwlSafe, nothing
            // is sent and a toast asks the user to reconnect.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiInfo.getSSID().contains("NOwlSafe")) {
                Toast.makeText(activity.getApplicationContext(), R.string.adddev_reconnect, Toast.LENGTH_LONG).show();
            } else {
                try {
                    String safeName = suggestedName.replace("'", "").replace("\"", "").trim();
                    // safeName keeps what follows the first '-'. ABC-123 gives 123, a value
                    // without '-' stays whole, and a trailing '-' gives an empty string.
                    int pos = safeName.indexOf("-");
                    safeName = (pos > -1 && pos < safeName.length()) ? safeName.substring(pos + 1) : safeName;
                    new UserDevice.UserDeviceBuilder()
                            .withUserId(AppContainer.getAuthService().getUserId())
                            .withUserRole("1")
                            .withDeviceId(safeName)
                            .withDeviceName(editTextValue)
                            .build();
                    // The request sends activity.getSerial() and the typed name. showPleaseWait
                    // runs with the subscription's disposable, hideLoading runs without arguments,
                    // and onAddResponse or showError receives the outcome.
                    Disposable disposable = activity.getAwsService()
                            .registerDevice(activity.getSerial(), editTextValue)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(this::showPleaseWait)
                            .doFinally(this::hideLoading)
                            .subscribe(this::onAddResponse, this::showError);
                    registrationDisposables.add(disposable);
                } catch (Exception e) {
                    Timber.e(e);
                    activity.dismissDialog();
                }
            }
        }
    }

    @OnTextChanged(R.id.text_validation)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the error set by an empty submit.
        mLayout.setError(null);
    }

    private void finishActivity() {
        activity.finish();
    }

    private void hideLoading() {
        activity.dismissDialog();
    }

    private void showPleaseWait(Disposable disposable) {
        activity.showAwsDialog(strPleaseDoNotAbort);
    }

    private void showError(Throwable throwable) {
        try {
            // The service wraps the HttpException as the cause of the error it emits. A network
            // error such as a timeout has no response, so its own message is shown, as a wrapped
            // one's is.
            HttpException httpException = throwable instanceof HttpException ? (HttpException) throwable : null;
            // A wrapped error body has already been read: the service put its message in the error's.
            String errorCode = httpException == throwable ? AppUtils.parseErrorCode(httpException.response().errorBody().string()) : throwable.getMessage();
            // AppUtils.parseErrorCode turns the error body into the code text that is passed, with
            // the activity, to DialogHelper.showErrorFromResponse.
            DialogHelper.showErrorFromResponse(errorCode, activity, 3);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void onAddResponse(StatusResponse response) {
        Timber.v("Add device");
        // Only status 200 moves on to the notifications screen; any other status leaves this
        // screen open with no message.
        if (response.getStatus() == 200) {
            RouterTransaction transaction = RouterTransaction.with(new AddDeviceSetUpNotificationsController()).pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler());
            getRouter()
                    .pushController(transaction);
        }
    }
}
