/*
 * Lets the user edit a device's email notification flags (open/close, keypad, movement, battery,
 * connection) and a guest email, then saves them to the device. The device arrives through the
 * shared deviceSubject; initViews subscribes populateSwitches, which stores it and checks each
 * switch whose flag is "1". The done menu item runs saveChanges: hasChanges first rebuilds
 * selectedEmails from the first email field and compares switches with stored flags. When
 * something differs, a NotificationSettings is sent through session.applyDeviceSettings. On an
 * HTTP 200 status, updateDeviceFromUi copies the switches into the device and re-emits it on
 * deviceSubject, after which the screen pops.
 */
package talnevia.nightowlsafe.controllers;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.smallsafe.NotificationSettings;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.utils.AppUtils;

import timber.log.Timber;

/**
 * Email dialogs report back through DialogResultCallback, which lands in onDialogResult.
 */
public class EmailNotificationsController extends BaseController<MainActivity>
        implements DialogResultCallback {

    @BindString(R.string.dialog_email_receiver1)
    String emailReceiver1;

    @BindString(R.string.dialog_email_receiver2)
    String emailReceiver2;

    @BindString(R.string.dialog_email_receiver_text)
    String emailReceiverDialogText;

    @BindString(R.string.emails_notification_defined)
    String notDefined;

    @BindString(R.string.emails_notification_update)
    String emailNotificationsUpdated;

    @BindString(R.string.error_apis_title)
    String genericApiError;

    @BindString(R.string.emails_notification_text)
    String thereAreNoChanges;

    @BindString(R.string.emails_notification_label)
    String emailNotifications;

    @BindString(R.string.error_generic_ui_fields)
    String genericFieldsError;

    @BindView(R.id.mobile_notification_email1)
    AppCompatTextView mEmail1TextView;

    @BindView(R.id.mobile_notification_email2)
    AppCompatTextView mEmail2TextView;

    @BindView(R.id.mobile_notification_email1_layout)
    View mEmail1Layout;

    @BindView(R.id.mobile_notification_email2_layout)
    View mEmail2Layout;

    @BindView(R.id.mobile_notification_open)
    SwitchCompat mOpenSwitch;

    @BindView(R.id.mobile_notification_touch)
    SwitchCompat mTouchSwitch;

    @BindView(R.id.mobile_notification_movement)
    SwitchCompat mMovementSwitch;

    @BindView(R.id.mobile_notification_battery)
    SwitchCompat mBatterySwitch;

    @BindView(R.id.mobile_notification_wifi)
    SwitchCompat mWifiSwitch;

    private Device device;
    /**
     * Set only by the one-argument constructor; initViews subscribes to it, so the no-arg path
     * leaves it null.
     */
    private BehaviorSubject<Device> deviceSubject;

    /**
     * Rebuilt by hasChanges on every save attempt, so saveChanges must call hasChanges before
     * reading it.
     */
    private List<String> selectedEmails = new ArrayList<>();

    @Keep
    public EmailNotificationsController() {
        super( MainActivity.class );

        setHasOptionsMenu( true );

        this.layoutId = R.layout.fragment_mobile_notifications;
    }

    @Keep
    public EmailNotificationsController(BehaviorSubject<Device> deviceSubject) {
        this();
        this.deviceSubject = deviceSubject;
    }

    private void showLoading(Disposable __) {
        activity.showLoadingDialog();
    }

    private void showGenericError(Throwable throwable) {
        Timber.e(throwable);
        Toast.makeText( activity.getApplicationContext(),
                this.genericApiError, Toast.LENGTH_SHORT ).show();
    }

    private void populateSwitches(Device device) {
        this.device = device;

        // Flags are strings compared against "1"; a null or any other value leaves the switch
        // unchanged.
        if ("1".equals(device.getSettings().getOpenCloseEmail())) {
            mOpenSwitch.setChecked(true);
        }
        if ("1".equals(device.getSettings().getKeypadEmail())) {
            mTouchSwitch.setChecked(true);
        }
        if ("1".equals(device.getSettings().getMovementEmail())) {
            // Each switch reads the flag that saveChanges writes it to; hasChanges compares the
            // same pairs, so both must change together.
            mMovementSwitch.setChecked(true);
        }
        if ("1".equals(device.getSettings().getBatteryEmail())) {
            mBatterySwitch.setChecked(true);
        }
        if ("1".equals(device.getSettings().getConnectionEmail())) {
            mWifiSwitch.setChecked(true);
        }
    }

    private void onStatusResponse(StatusResponse response) {
        // Only a 200 status counts as success; any other status shows the generic error, keeps the
        // screen open and leaves the device unchanged.
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            Toast.makeText(activity.getBaseContext(), this.emailNotificationsUpdated,
                    Toast.LENGTH_SHORT).show();
            // The updated device is emitted before the controller pops.
            updateDeviceFromUi();
            getRouter().popController(this);
        } else {
            Toast.makeText( activity.getApplicationContext(),
                    this.genericApiError, Toast.LENGTH_SHORT ).show();
        }
    }

    private void saveChanges() {
        // hasChanges also fills selectedEmails, which the builder below reads.
        if (!hasChanges()) {
            Toast.makeText(activity.getApplicationContext(),
                    this.thereAreNoChanges, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each switch is sent as a string: checked gives Integer 1, then "1". An exception thrown
        // while building the settings or setting up the call dismisses the dialog and shows the
        // field error; failures of the request itself reach showGenericError instead.
        try {
            NotificationSettings settings = new NotificationSettings.NotificationSettingsBuilder()
                    .withGuestEmailList(selectedEmails)
                    .withUserId(device.getSettings().getUserId())
                    .withDeviceId(device.getSettings().getDeviceId())
                    .withConnectionEmail(Integer.valueOf(mWifiSwitch.isChecked() ? 1 : 0).toString())
                    .withKeypadEmail(Integer.valueOf(mTouchSwitch.isChecked() ? 1 : 0).toString())
                    .withMovementEmail(Integer.valueOf(mMovementSwitch.isChecked() ? 1 : 0).toString())
                    .withOpenCloseEmail(Integer.valueOf(mOpenSwitch.isChecked() ? 1 : 0).toString())
                    .withBatteryEmail(Integer.valueOf(mBatterySwitch.isChecked() ? 1 : 0).toString())
                    .build();

            // Results are observed on the main thread because onStatusResponse shows toasts and
            // pops the router. The loading dialog opens on subscribe and closes in doFinally.
            Disposable disposable = session.applyDeviceSettings(device.getSerial(), settings)
                    .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(this::showLoading)
                    .doFinally(this::hideLoading)
                    .subscribe(this::onStatusResponse, this::showGenericError);

            disposables.add(disposable);
        } catch (Exception e) {
            Timber.e(e);
            activity.dismissDialog();

            Toast.makeText( activity.getApplicationContext(),
                    this.genericFieldsError, Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Keeps at most the first selected email, or an empty list when there is none, and mutates the
     * device in place. The re-emission also reaches this controller's own populateSwitches
     * subscription.
     */
    private void updateDeviceFromUi() {
        List<String> emailAddresses = new ArrayList<>();
        if (selectedEmails.size() > 0) {
            emailAddresses.add(selectedEmails.get(0));
        }

        device.getSettings().setGuestEmailList(emailAddresses);
        device.getSettings().setConnectionEmail(String.valueOf(mWifiSwitch.isChecked() ? 1 : 0));
        device.getSettings().setKeypadEmail(String.valueOf(mTouchSwitch.isChecked() ? 1 : 0));
        device.getSettings().setMovementEmail(String.valueOf(mMovementSwitch.isChecked() ? 1 : 0));
        device.getSettings().setOpenCloseEmail(String.valueOf(mOpenSwitch.isChecked() ? 1 : 0));
        device.getSettings().setBatteryEmail(String.valueOf(mBatterySwitch.isChecked() ? 1 : 0));

        deviceSubject.onNext(device);
    }

    /**
     * A valid address in the first email field makes the result true at once, whatever the
     * switches show. initViews fills that field with the profile email. Otherwise each switch is
     * compared with its stored flag: open checked with stored "0" compares "1" with "0", so the
     * result is true.
     */
    private Boolean hasChanges() {
        selectedEmails.clear();
        if (AppUtils.isValidEmail(mEmail1TextView.getText())) {
            selectedEmails.add(mEmail1TextView.getText().toString());
        }

        if (selectedEmails.size() > 0) {
            return true;
        }

        if (!(mOpenSwitch.isChecked() ? "1" : "0").equals(device.getSettings().getOpenCloseEmail())) {
            return true;
        }
        if (!(mTouchSwitch.isChecked() ? "1" : "0").equals(device.getSettings().getKeypadEmail())) {
            return true;
        }
        if (!(mMovementSwitch.isChecked() ? "1" : "0").equals(device.getSettings().getMovementEmail())) {
            return true;
        }
        if (!(mBatterySwitch.isChecked() ? "1" : "0").equals(device.getSettings().getBatteryEmail())) {
            return true;
        }
        // The wifi switch is compared against the connection flag, matching the mapping in
        // populateSwitches.
        return !(mWifiSwitch.isChecked() ? "1" : "0")
                .equals(device.getSettings().getConnectionEmail());
    }

    private void hideLoading() {
        activity.dismissDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other menus so only the done action shows.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void onDialogResult(Object result, String sender) {
        // The result must be a String or null; any other type fails the cast.
        setEmailFromDialog((String) result, sender);
    }

    /**
     * A null or empty result shows the not-defined text instead. The sender tag picks which email
     * field to set, and an unknown tag is logged and ignored. A null sender throws in the string
     * switch.
     */
    public void setEmailFromDialog(String result, String sender) {
        AppCompatTextView emailView;
        String email =  result != null && !result.equals("") ? result : notDefined;

        switch (sender) {
            case "email_notification_email1_dialog":
                emailView = mEmail1TextView;
                break;

            case "email_notification_email2_dialog":
                emailView = mEmail2TextView;
                break;

            default:
                Timber.w("Result callback received from an unregistered dialog: %s", sender);
                return;
        }

        emailView.setText(email);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler still runs and supplies the return value.
        if (item.getItemId() == R.id.action_done) {
            saveChanges();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Only the first email row is shown and prefilled, with the profile's email; the second
        // row is left as inflated.
        mEmail1Layout.setVisibility(View.VISIBLE);
        mEmail1TextView.setText(AppContainer.getProfileService().getUserEmail());

        title = emailNotifications;

        // If deviceSubject already holds a device, it is delivered immediately, so the switches
        // are filled during initViews.
        Disposable disposable = deviceSubject
                .subscribe(this::populateSwitches, Timber::e);

        disposables.add(disposable);
    }
}
