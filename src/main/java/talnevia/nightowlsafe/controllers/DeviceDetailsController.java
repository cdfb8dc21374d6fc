/*
 * Shows one device's details (name, battery, Wi-Fi, door state, role, serial) and leads to the
 * screens that manage it. The device arrives through a BehaviorSubject given to the constructor.
 * initViews subscribes to it, so showDevice redraws the views for each emitted Device and stores
 * it in the device field that the click handlers read. Renaming goes through a prompt dialog, then
 * session.updateDevice, then a local update and redraw. Removal goes through a password dialog,
 * checkPassword, then session.deleteDevice, then popping this controller and telling the activity.
 * Every subscription is added to disposables.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.adapters.TimeTextView;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.TextPromptDialogController;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.DeviceEvents;
import talnevia.nightowlsafe.models.smallsafe.DeviceRegistration;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.AppContainer;

import timber.log.Timber;

public class DeviceDetailsController extends BaseController<MainActivity> {
    /**
     * Latest device drawn by showDevice; it stays null until the subject first emits, and
     * onConfigureClick, onNameDialogResult and unlinkDevice all read it.
     */
    private Device device;
    /**
     * Set by onRemoveClick and still referenced after it is dismissed; deleteDevice returns early
     * while it is null.
     */
    private TextInputDialogFragment removeDialog;

    @BindView(R.id.details_wifi_state)
    TimeTextView mWifiTextView;

    @BindView(R.id.details_battery_state)
    AppCompatTextView mBatteryTextView;

    @BindView(R.id.details_battery_image)
    AppCompatImageView mBatteryImageView;

    @BindView(R.id.details_close_state)
    TimeTextView mStatusTextView;

    @BindView(R.id.details_close_image)
    AppCompatImageView mStatusImageView;

    @BindView(R.id.details_role)
    AppCompatTextView mRoleTextView;

    @BindView(R.id.details_serial)
    AppCompatTextView mSerialTextView;

    @BindView(R.id.details_name)
    AppCompatTextView mNameTextView;

    @BindView(R.id.details_title)
    AppCompatTextView mTitleTextView;

    @BindView(R.id.details_guest)
    AppCompatButton mGuestButton;

    @BindString(R.string.dialog_remove_safe_title)
    String removeSafe;

    @BindString(R.string.dialog_remove_safe_message)
    String removeSafeText;

    @BindString(R.string.dialog_password)
    String mPasswordString;

    @BindString(R.string.details_remove_device)
    String removeDevice;

    @BindString(R.string.details_name)
    String strTitle;

    /**
     * The same subject is passed to every child controller pushed from here, so they all receive
     * the same device stream.
     */
    private BehaviorSubject<Device> deviceSubject;

    @Keep
    public DeviceDetailsController() {
        super(MainActivity.class);
    }

    @Keep
    public DeviceDetailsController(BehaviorSubject<Device> device) {
        // Chains to the no-arg constructor first, so the activity type is set before the layout
        // and subject.
        this();

        this.layoutId = R.layout.fragment_details;
        this.deviceSubject = device;
    }

    /**
     * Ends the refresh indicator that showLoading starts for the unlink call.
     */
    private void hideLoading() {
        setRefreshing(false);
    }

    /**
     * Has a Disposable parameter only so it fits doOnSubscribe; it shows the activity's loading
     * dialog for the rename call.
     */
    private void onLoadStarted(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Paired with onLoadStarted through doFinally, so the dialog closes after success or error.
     */
    private void dismissLoading() {
        activity.dismissDialog();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        this.title = activity.getString(R.string.details_label);

        mWifiTextView.setTextColor(Color.WHITE);
        mStatusTextView.setTextColor(Color.WHITE);

        // A BehaviorSubject replays its latest value, so showDevice runs at once if a device was
        // already emitted and again on each later emission; disposing disposables stops the
        // updates.
        Disposable subscription = deviceSubject.subscribe(this::showDevice);
        disposables.add(subscription);
    }

    /**
     * Redraws every field from one Device. It is called by the subject subscription and directly
     * by onNameSaved after a rename.
     */
    private void showDevice(Device device) {
        this.device = device;

        mNameTextView.setText(device.getSettings().getDeviceName());
        mTitleTextView.setText(device.getSettings().getDeviceName());
        Context context = getApplicationContext();
        assert context != null;

        String text;
        // Battery level 0 maps to low and 1 to medium, and any other value shows full; for
        // example, 2 shows the full icon and text.
        switch (Integer.valueOf(device.getStatus().getBattery())) {
            case 0:
                text = context.getString(R.string.details_battery_low);
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_low));
                break;
            case 1:
                text = context.getString(R.string.details_battery_medium);
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_mid));
                break;
            default:
                text = context.getString(R.string.details_battery_full);
                mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_full));
                break;
        }
        // The chosen level text is inserted into the details_battery format string.
        mBatteryTextView.setText(String.format(context.getString(R.string.details_battery), text));

        // Connection 0 means offline and any other value means online; the label plus " - " is
        // passed to TimeTextView together with the latest Wi-Fi event time, which is null when
        // there are no events.
        text = context.getString(Integer.valueOf(device.getStatus().getConnection()) == 0 ? R.string.device_details_wifi_offline : R.string.device_details_wifi_online);
        mWifiTextView.setTime(lastWifiTime(), text + " - ");

        // Unknown door states keep the previous text and icon.
        switch (Integer.valueOf(device.getStatus().getStatus())) {
            case 0:
                text = context.getString(R.string.device_details_status_closed);
                mStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_safe_closed));
                break;
            case 1:
                text = context.getString(R.string.device_details_status_opened);
                mStatusImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_safe_open));
                break;
            default:
                text = null;
        }
        if (text != null) {
            mStatusTextView.setTime(lastStatusTime(), text + " - ");
        }

        // Only role 1 is treated as owner and shows the guest-users button; every other role hides
        // it with GONE.
        if (Integer.valueOf(device.getSettings().getUserRole()) == 1) {
            mRoleTextView.setText(context.getString(R.string.device_details_owner));
            mGuestButton.setVisibility(View.VISIBLE);
        } else {
            mRoleTextView.setText(context.getString(R.string.device_details_guest));
            mGuestButton.setVisibility(View.GONE);
        }

        mSerialTextView.setText(device.getSerial());
    }

    /**
     * The input is the account password, checked by checkPassword. A null removeDialog means no
     * remove dialog was opened, so nothing happens.
     */
    private void deleteDevice(String password) {
        if(removeDialog == null)
            return;
        // Unlinking runs only after checkPassword succeeds. On failure the dialog stays open and
        // shows the exception message as an input error.
        AppContainer.getAuthService().checkPassword(password, new GenericHandler() {
            @Override
            public void onSuccess() {
                activity.dismissDialog();
                unlinkDevice();
                removeDialog.dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                activity.dismissDialog();
                removeDialog.setInputError(exception.getMessage());
            }
        });
    }

    /**
     * The controller is popped before the activity is told the serial, so the details screen
     * leaves the stack first.
     */
    private void onUnlinkSuccess(StatusResponse response) {
        getRouter().popController(this);

        activity.onDeviceRemoved(this.device.getSerial());
    }

    /**
     * Unlike onApiError, this shows the generic error toast without logging the throwable.
     */
    private void onUnlinkError(Throwable e) {
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.error_apis_title),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Attached directly to the dialog's positive button, so the click reads the typed password
     * without the dialog closing by itself.
     */
    private void onRemoveConfirmed(View view) {
        deleteDevice(removeDialog.getInputText());
    }

    @OnClick({R.id.details_email_notification})
    void onEmailNotificationsClick() {
        // Each child screen gets the shared subject instead of a Device copy, and slides in and
        // out horizontally.
        RouterTransaction controller = RouterTransaction.with(new EmailNotificationsController(this.deviceSubject))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(controller);
    }

    @OnClick({R.id.details_mobile_notification})
    void onMobileNotificationsClick() {
        RouterTransaction controller = RouterTransaction.with(new MobileNotificationsController(this.deviceSubject))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(controller);
    }

    @OnClick({R.id.details_history})
    void onHistoryClick() {
        RouterTransaction controller = RouterTransaction.with(new DeviceHistoryController(this.deviceSubject))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(controller);
    }

    @OnClick({R.id.details_guest})
    void onGuestClick() {
        RouterTransaction controller = RouterTransaction.with(new DeviceGuestUsersController(this.deviceSubject))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(controller);
    }

    @OnClick({R.id.details_remove})
    void onRemoveClick() {
        // A new dialog is built on each click and replaces the previous reference.
        removeDialog = TextInputDialogFragment.newInstance(removeSafe,removeSafeText,mPasswordString,removeDevice);

        // showNow runs the fragment transaction synchronously, so getDialog() returns the created
        // dialog right after; the cast expects that dialog to be an AlertDialog.
        removeDialog.showNow(activity.getSupportFragmentManager(),"remove_dialog");
        ((AlertDialog) removeDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::onRemoveConfirmed);
    }

    @OnClick(R.id.details_configure)
    void onConfigureClick() {
        // Reuses the add-device flow for this serial, and the reconfigureDeviceConnection extra
        // tells it to reconfigure the connection.
        Intent intent = AddDeviceActivity.createIntent(activity, device.getSerial());
        intent.putExtra("reconfigureDeviceConnection", true);
        startActivity(intent);
    }

    @OnClick(R.id.details_help)
    void onHelpClick() {
        RouterTransaction controller = RouterTransaction.with(new HelpController())
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler());
        getRouter().pushController(controller);
    }

    @OnClick(R.id.details_name_layout)
    void onNameClick() {
        // The prompt starts with empty text and carries the tag that onNameDialogResult checks;
        // the final true is passed to the dialog controller unchanged.
        RouterTransaction controller = RouterTransaction.with(
                new TextPromptDialogController<>(strTitle,
                        "",
                        (name, tag) -> onNameDialogResult(name, tag),
                        "tag_dialog_device_name",
                        MainActivity.class,
                        true
                )
        ).pushChangeHandler(new FadeChangeHandler(false)).popChangeHandler(new FadeChangeHandler());

        getRouter().pushController(controller);
    }

    private void onNameDialogResult(String name, String tag) {
        // Only results carrying this screen's name tag are handled; others are logged and ignored.
        if(!"tag_dialog_device_name".equals(tag)) {
            Timber.w("Dialog callback with unexpected tag: %s", tag);
            return;
        }
        DeviceRegistration deviceRegistration = new DeviceRegistration();
        deviceRegistration.setUserId(device.getSettings().getUserId());
        deviceRegistration.setDeviceId(device.getSettings().getDeviceId());
        deviceRegistration.setDeviceName(name);

        // The request sends only the serial and the new name. Results are observed on the main
        // thread, so onNameSaved and onApiError can touch views, and the loading dialog spans
        // subscribe to termination.
        Disposable disposable = session.updateDevice(device.getSerial(), name)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::dismissLoading)
                .subscribe(response -> onNameSaved(name, response), this::onApiError);
        disposables.add(disposable);
    }

    private void onNameSaved(String name, StatusResponse response) {
        // Only an HTTP 200 status in the body updates the local settings and redraws; any other
        // status shows the generic error toast.
        if(response.getStatus() == HttpURLConnection.HTTP_OK) {
            device.getSettings().setDeviceName(name);
            // The redraw comes from calling showDevice directly; nothing is emitted on the subject
            // here.
            showDevice(device);
        } else {
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getString(R.string.error_apis_title),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Covers transport or stream errors from the rename call, which are logged and reported with
     * the generic error toast.
     */
    private void onApiError(Throwable throwable) {
        Timber.e(throwable);
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.error_apis_title),
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Called only from the checkPassword success callback; the refresh indicator spans the
     * request, and the result goes to onUnlinkSuccess or onUnlinkError.
     */
    private void unlinkDevice() {
        Disposable disposable = session.deleteDevice(device.getSerial())
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribe(this::onUnlinkSuccess, this::onUnlinkError);
        disposables.add(disposable);
    }

    private void showLoading(Disposable disposable) {
        setRefreshing(true);
    }

    /**
     * Returns null when there are no events. Closed and opened timestamps are merged and sorted in
     * descending order, so parseFirstDate receives the greatest entry first.
     */
    private Date lastStatusTime() {
        if(device.getEvents() == null)
            return null;
        ArrayList timestamps = new ArrayList<>();
        timestamps.addAll(device.getEvents().getClosedEvents());
        timestamps.addAll(device.getEvents().getOpenedEvents());
        Collections.sort(timestamps, Collections.reverseOrder());

        return DeviceEvents.parseFirstDate(timestamps);
    }

    /**
     * Same merge-and-sort as lastStatusTime, but over connected and disconnected events, so
     * parseFirstDate gets the greatest Wi-Fi event first and null is returned when there are no
     * events.
     */
    private Date lastWifiTime() {
        if(device.getEvents() == null)
            return null;
        ArrayList timestamps = new ArrayList<>();
        timestamps.addAll(device.getEvents().getConnectedEvents());
        timestamps.addAll(device.getEvents().getDisconnectedEvents());
        Collections.sort(timestamps, Collections.reverseOrder());

        return DeviceEvents.parseFirstDate(timestamps);
    }
}
