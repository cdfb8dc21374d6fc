/*
 * Shows a device's five push-notification toggles and saves changes to them. initViews passes
 * deviceSubject a consumer, and each Device it receives is stored in device and turns on the
 * switches whose flags are 1. The done menu action calls saveSettings, which compares the switches
 * with the stored flags. If any flag differs, it builds a PushSettings request from the switches
 * and sends it through session. On status 200 the stored Device is rewritten from the switches and
 * handed back to deviceSubject, so the shared subject carries the saved values.
 */
package talnevia.nightowlsafe.controllers;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.net.HttpURLConnection;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.smallsafe.PushSettings;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;

import timber.log.Timber;

public class MobileNotificationsController extends BaseController<MainActivity> {
    @BindString(R.string.error_apis_title)
    String genericApiError;

    @BindView(R.id.mobile_notification_wifi)
    SwitchCompat mWifiSwitch;
    @BindView(R.id.mobile_notification_touch)
    SwitchCompat mTouchSwitch;
    @BindView(R.id.mobile_notification_movement)
    SwitchCompat mMovementSwitch;
    @BindView(R.id.mobile_notification_open)
    SwitchCompat mOpenSwitch;
    @BindView(R.id.mobile_notification_battery)
    SwitchCompat mBatterySwitch;

    /**
     * The last Device received. It is the baseline for hasSettingsChanged and the source of the
     * user id, device id and serial sent on save.
     */
    private Device device;
    private BehaviorSubject<Device> deviceSubject;

    @Keep
    public MobileNotificationsController() {
        super(MainActivity.class);
        setHasOptionsMenu(true);
    }

    @Keep
    public MobileNotificationsController(BehaviorSubject<Device> subject) {
        // Runs the no-argument constructor's setup first. layoutId and deviceSubject are set
        // only on this path.
        this();
        this.layoutId = R.layout.fragment_mobile_notifications;
        deviceSubject = subject;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means the menu holds only the done action, whatever it held before.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The done action saves; every item, including done, is still passed on to super.
        if (id == R.id.action_done) {
            saveSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        title = activity.getString(R.string.mobile_notification_label);

        // The consumer keeps the received Device and updates the switches. The returned Disposable
        // goes into disposables together with the save request's Disposable.
        Disposable disposable = deviceSubject.subscribe(device -> {
            showSettings(device);
        });

        disposables.add(disposable);

    }

    /**
     * Each flag is a numeric string parsed by Integer.valueOf, so a null or non-numeric value
     * throws NumberFormatException. A flag of "1" checks its switch. Any other number leaves the
     * switch in its current state, because this method only ever checks switches.
     */
    private void showSettings(Device device) {
        this.device = device;

        if (Integer.valueOf(device.getSettings().getOpenClosePush()) == 1) {
            mOpenSwitch.setChecked(true);
        }

        if (Integer.valueOf(device.getSettings().getKeypadPush()) == 1) {
            mTouchSwitch.setChecked(true);
        }

        if (Integer.valueOf(device.getSettings().getMovementPush()) == 1) {
            mMovementSwitch.setChecked(true);
        }

        if (Integer.valueOf(device.getSettings().getBatteryPush()) == 1) {
            mBatterySwitch.setChecked(true);
        }

        if (Integer.valueOf(device.getSettings().getConnectionPush()) == 1) {
            mWifiSwitch.setChecked(true);
        }

    }

    private void onSettingsSaved(StatusResponse status) {
        // Only a 200 status logs, shows the confirmation toast and copies the switches into the
        // stored settings before the screen closes; any other status shows the generic error.
        if (status.getStatus() == HttpURLConnection.HTTP_OK) {
            Timber.v("UpdateMobNotificationsSettings Correct");
            Toast.makeText(activity.getBaseContext(), activity.getString(R.string.mobile_notification_update), Toast.LENGTH_SHORT).show();

            applySwitchesToSettings();

            getRouter().popController(this);
        } else {
            Toast.makeText(activity.getApplicationContext(), genericApiError, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveSettings() {

        // When nothing differs, only a toast is shown and no request is sent.
        if (this.hasSettingsChanged()) {
            try {
                // Each flag is encoded as "1" for a checked switch and "0" otherwise. For example,
                // a checked wifi switch gives Integer 1, which becomes "1".
                PushSettings pushSettings = new PushSettings.PushSettingsBuilder()
                        .withUserId(device.getSettings().getUserId())
                        .withDeviceId(device.getSettings().getDeviceId())
                        .withConnectionPush(Integer.valueOf(mWifiSwitch.isChecked() ? 1 : 0).toString())
                        .withKeypadPush(Integer.valueOf(mTouchSwitch.isChecked() ? 1 : 0).toString())
                        .withMovementPush(Integer.valueOf(mMovementSwitch.isChecked() ? 1 : 0).toString())
                        .withOpenClosePush(Integer.valueOf(mOpenSwitch.isChecked() ? 1 : 0).toString())
                        .withBatteryPush(Integer.valueOf(mBatterySwitch.isChecked() ? 1 : 0).toString())
                        .build();

                // The Consumer<Disposable> lambda calls showLoading, which shows the loading
                // indicator. The Action lambda hides it. A result goes to onSettingsSaved
                // and an error goes to onError.
                Disposable disposable = session.applyDeviceOptions(device.getSerial(), pushSettings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscription -> showLoading(subscription))
                        .doFinally(() -> hideLoadingDialog())
                        .subscribe(s -> onSettingsSaved(s), e -> onError(e));
                disposables.add(disposable);
            } catch (Exception ex) {
                Timber.e(ex);
                activity.dismissDialog();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.emails_notification_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the switch states into the same Device object that came from the subject, using the
     * same "1"/"0" encoding as the request. The next hasSettingsChanged call therefore compares
     * against the saved values.
     */
    private void applySwitchesToSettings() {
        activity.dismissDialog();

        device.getSettings().setConnectionPush(String.valueOf((this.mWifiSwitch.isChecked() ? 1 : 0)));
        device.getSettings().setKeypadPush(String.valueOf((this.mTouchSwitch.isChecked() ? 1 : 0)));
        device.getSettings().setMovementPush(String.valueOf((this.mMovementSwitch.isChecked() ? 1 : 0)));
        device.getSettings().setOpenClosePush(String.valueOf((this.mOpenSwitch.isChecked() ? 1 : 0)));
        device.getSettings().setBatteryPush(String.valueOf((this.mBatterySwitch.isChecked() ? 1 : 0)));

        deviceSubject.onNext(device);
    }

    /**
     * Returns true when any of the five stored flags differs from its switch. For example, stored
     * open/close "1" with the open switch unchecked gives 1 != 0, which is true. The Integer is
     * unboxed, so the comparison is numeric.
     */
    private Boolean hasSettingsChanged() {
        boolean settingsChanged = (Integer.valueOf(device.getSettings().getOpenClosePush()) != (mOpenSwitch.isChecked() ? 1 : 0));
        settingsChanged |= (Integer.valueOf(device.getSettings().getKeypadPush()) != (mTouchSwitch.isChecked() ? 1 : 0));
        settingsChanged |= (Integer.valueOf(device.getSettings().getMovementPush()) != (mMovementSwitch.isChecked() ? 1 : 0));
        settingsChanged |= (Integer.valueOf(device.getSettings().getBatteryPush()) != (mBatterySwitch.isChecked() ? 1 : 0));

        // The wifi comparison is folded into the result by the same compound assignment that
        // returns it.
        return settingsChanged |= (Integer.valueOf(device.getSettings().getConnectionPush()) != (mWifiSwitch.isChecked() ? 1 : 0));

    }

    private void hideLoadingDialog() {
        activity.dismissDialog();
    }

    /**
     * Logs the error and shows the generic API error string as a toast. It does not hide the
     * loading indicator itself.
     */
    private void onError(Throwable e) {
        Timber.e(e);

        Toast.makeText(activity.getApplicationContext(), genericApiError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading indicator; the Disposable argument is ignored.
     */
    private void showLoading(Disposable disposable) {
        activity.showLoadingDialog();
    }

}
