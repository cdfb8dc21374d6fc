/*
 * Drives the step of adding a device that hands it a home Wi-Fi profile. The controller joins the
 * phone to the device's access point (selectedNetwork) and keeps a list of scanned networks. The
 * user then picks a home network and types its password. An Rx chain reads the device version and
 * name over that link, sends and confirms the profile, rejoins the home network and checks that
 * the device is reachable, ending on the success screen. The profile, scanResults, deviceVersion
 * and connectionAttempts fields carry state between these steps, so initViews must run first and a
 * scan must arrive before a network click has any effect.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnItemClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.exceptions.ConfirmationException;
import talnevia.nightowlsafe.exceptions.ProvisioningException;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.adapters.WiFiAdapter;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.ConfirmDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;
import talnevia.nightowlsafe.models.provisioning.ConnectionResult;
import talnevia.nightowlsafe.models.provisioning.DeviceVersion;
import talnevia.nightowlsafe.models.provisioning.WifiConfig;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;
import talnevia.nightowlsafe.services.provisioning.MobileDataChecker;
import talnevia.nightowlsafe.services.provisioning.ProvisioningService;
import talnevia.nightowlsafe.services.provisioning.ProvisioningUtils;

import timber.log.Timber;

/**
 * Screen controller bound to AddDeviceActivity; most dialogs, scans and the stored connected SSID
 * go through the activity field from BaseController.
 */
public class AddDeviceConnectionProfileController extends BaseController<AddDeviceActivity> {

    // Network selection
    @BindView(R.id.add_device_list)
    ListView mListView;

    /**
     * Created in initViews with no data; every scan replaces its content through setScanResults.
     */
    private WiFiAdapter wifiAdapter;
    private ScanResult selectedNetwork;

    /**
     * One list instance for the controller's lifetime: onScanResults clears and refills it, and
     * both onWifiClick (by position) and connectToScannedNetwork (by SSID) read the latest scan
     * from it.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Used only as a fallback source of the current SSID when a connectivity event carries none.
     */
    private MobileDataChecker ssidProvider;
    /**
     * Home network to send to the device. It stays null until a scan arrives while the activity
     * knows a connected SSID; until then, clicks in the list do nothing.
     */
    private WifiConfig profile;
    /**
     * Set by fetchDeviceName in the provisioning chain and read by the later provisionProfile and
     * verifyConfiguration steps, so that order must be kept.
     */
    private DeviceVersion deviceVersion;
    /**
     * Written in provisionProfile from the phone's current SSID with quotes removed.
     */
    private String deviceName;
    private ProvisioningService provisioningService;
    /**
     * Replaced on each list click; onPasswordContinue reads the text from the most recent one.
     */
    private TextInputDialogFragment passwordDialog;
    private Vibrator vibrator;
    /**
     * Counts CONNECTED events within one connectToNetwork call. It is a field, so any two
     * connection streams alive at once share it.
     */
    private int connectionAttempts = 0;

    @BindString(R.string.dialog_password)
    String mPasswordString;

    @BindString(R.string.dialog_continue)
    String mContinueString;

    @BindString(R.string.adddev_error_title)
    String strAddDevice;

    @BindString(R.string.adddev_error_provis_not_started)
    String strDeviceProvisioningNotStarted;

    @BindString(R.string.adddev_error_token_not_recog)
    String strDeviceProvisioningTokenNotRecognized;

    @BindString(R.string.adddev_error_wrong_password)
    String strDeviceProvisioningWrongPassword;

    @BindString(R.string.adddev_error_ip_acquired)
    String strDeviceProvisioningIpAcquired;

    @BindString(R.string.adddev_error_failure_string)
    String strDeviceProvisioningFailure;

    @BindString(R.string.adddev_error_success_string)
    String strDeviceProvisioningSuccess;

    @BindString(R.string.adddev_error_ap_not_found)
    String strDeviceProvisioningAccessPointNotFound;

    @BindString(R.string.adddev_connecting_part1)
    String strConnectingTo;

    @BindString(R.string.adddev_conneting_part2)
    String strVerifying;

    @BindString(R.string.adddev_wifi_connected_to_dev_part1)
    String strConnectingToYourSafe;

    @BindString(R.string.adddev_connected_part1)
    String strConnectedTo;

    @BindString(R.string.adddev_connected_part2)
    String strSearchingForNewDevices;

    @BindString(R.string.adddev_addd_error_notconnected_title)
    String strDeviceDisconnected;

    @BindString(R.string.adddev_addd_configuring)
    String strConfiguringConnection;

    @BindString(R.string.adddev_loading_version)
    String strLoadingDeviceVersion;

    @BindString(R.string.adddev_conn_checking_nigtowl_dev)
    String strCheckingIsNightOwlDevice;

    @BindString(R.string.adddev_conn_verify_ap)
    String strCheckingConnectionStatus;

    @BindString(R.string.adddev_error_must_chooselegit)
    String strMustChooseValidNetwork;

    @BindString(R.string.adddev_error_pwd_is_wrong_try_again)
    String strErrorPasswordWrongTryAgain;

    @BindString(R.string.adddev_error_connection_failed)
    String strErrorConnectionFailed;

    @BindString(R.string.adddev_error_cfg_confirmation_failed)
    String strErrorProfileProvisioningConfirmationFailed;

    @BindString(R.string.adddev_error_connecton_verif)
    String strErrorPleaseStartAddDeviceProcessAgain;

    @BindString(R.string.adddev_error_connecton_verif)
    String strPleaseStartAddDeviceProcessAgain;

    @BindString(R.string.add_device_connecting_to_pattern)
    String strConnectingToPattern;

    @BindString(R.string.adddev_error_cfg_confirmation_failed)
    String strErrorCfgConfirmationFailed;

    @BindString(R.string.adddev_conn_network_range_pattern)
    String strPatternNetworkNotInRange;
    @BindString(R.string.add_device_close)
    String strPopupClose;
    @BindString(R.string.adddev_addd_error_notconnected_msg)
    String strPhoneOrTabletGotDisconnectedFromWifi;
    @BindString(R.string.adddev_add_no_wifi)
    String strNoWifiConnection;

    /**
     * Held only between initViews and onDestroyView so the view is not kept after it is torn down.
     */
    private View rootView;

    /**
     * Sets the layout; this constructor alone leaves selectedNetwork null, which initViews and
     * startProvisioning both dereference.
     */
    @Keep
    public AddDeviceConnectionProfileController() {
        super(AddDeviceActivity.class);
        this.layoutId = R.layout.fragment_add_device_connection_profile;
    }

    /**
     * Takes the device access point picked on the previous screen; its SSID later yields the
     * device serial.
     */
    @Keep
    public AddDeviceConnectionProfileController(ScanResult selectedNetwork) {
        this();
        this.selectedNetwork = selectedNetwork;
    }

    /**
     * Drops the view reference so the controller does not hold the destroyed view tree.
     */
    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        rootView = null;
    }

    /**
     * Wires the services and the list, makes sure a home SSID is known or asks the user to turn on
     * Wi-Fi, subscribes to scan updates, and starts joining the device access point. Errors from
     * that join go to handleProvisioningError, not to handleError.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        this.rootView = rootView;
        this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        provisioningService = new ProvisioningService(activity);
        ssidProvider = activity.getProvisioner();
        wifiAdapter = new WiFiAdapter(activity, null);
        mListView.setAdapter(wifiAdapter);

        String currentSsid;
        String profileBeforeAddDevice = activity.getConnectedWifi();

        // With no saved profile, the phone is not on a usable home network. On API 23 and newer,
        // when the utility reports 1, the current SSID is saved. Otherwise the user is asked to
        // connect to Wi-Fi.
        if (profileBeforeAddDevice == null) {
            currentSsid = ProvisioningUtils.getCurrentSsid();
            int networkType = ProvisioningUtils.getNetworkType();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && networkType == 1) {
                if (currentSsid != null)
                activity.setConnectedWifi(currentSsid);
            }
            else {
                ConfirmDialogFragment continueDialog = ConfirmDialogFragment.newInstance(
                        activity.getString(R.string.add_device_no_wifi),
                        activity.getString(R.string.add_device_connect_wifi),
                        "Connect to WiFi",
                        "No router available"
                );
                // showNow runs the fragment transaction at once, so getDialog and getButton below
                // return the created dialog and its buttons instead of null.
                continueDialog.showNow(activity.getSupportFragmentManager(), "logout_dialog");

                ((AlertDialog) continueDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((view) -> {
                    onOpenWifiSettings(continueDialog, view);
                });

                ((AlertDialog) continueDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener((view) -> {
                    onWifiDialogDismiss(continueDialog, view);
                });
                activity.dismissDialog();
            }
        }

        // Scan lists from the activity feed onScanResults for as long as the controller's
        // disposables live; failures are only logged.
        Disposable disposable = activity.getOtherNetworksSubject()
                .subscribe(
                        this::onScanResults,
                        Timber::e
                );

        disposables.add(disposable);
        // Reads selectedNetwork.SSID, so the controller must have been built with the one-argument
        // constructor.
        activity.showFormattedDialog(strConnectingToPattern, selectedNetwork.SSID);

        WifiSecurity security = ProvisioningUtils.getSecurityType(selectedNetwork);
        // The device access point is joined with an empty password, whatever the security type
        // that getSecurityType reports.
        WifiConfiguration wifiConfig = ProvisioningUtils.getOrCreateWifiConfiguration(activity, selectedNetwork.SSID, security, "");

        // Results arrive on the main thread because the callbacks touch the activity's dialogs.
        Disposable connectDisposable = connectToNetwork(wifiConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onVerificationComplete,
                        this::handleProvisioningError
                );

        disposables.add(connectDisposable);
    }

    /**
     * Joining the device access point only closes the progress dialog; provisioning itself waits
     * for the user's network choice.
     */
    private void onVerificationComplete(String ssid) {
        activity.dismissDialog();
    }

    /**
     * Maps a failed join of the device access point to a dialog. Any non-ProvisioningException
     * counts as UNKNOWN; for example, the null-configuration error from connectToNetwork ends in
     * the connection-failed dialog that finishes the activity.
     */
    private void handleProvisioningError(Throwable throwable) {
        activity.dismissDialog();
        ConnectionResult connectionResult = ConnectionResult.UNKNOWN;
        if (throwable instanceof ProvisioningException) {
            connectionResult = ((ProvisioningException)throwable).getConnectionResult();
        }

        switch (connectionResult) {
            // Returns before the log call at the end, so a mobile-data result is never logged
            // here.
            case CONNECTED_TO_MOBILE_DATA:
                activity.showMobileDataWarning();
                return;
            case WRONG_PASSWORD:
                activity.showDoneDialog(activity.getString(R.string.dialog_error), strErrorPasswordWrongTryAgain);
                break;
            case TIMEOUT:
            case UNKNOWN:
            default:
                activity.showDoneDialogWithAction(activity.getString(R.string.dialog_error), strErrorConnectionFailed, activity::finish);
                break;
        }

        Timber.e(throwable);
    }

    /**
     * Turns Wi-Fi on if needed, then opens the system Wi-Fi settings with request code 4.
     */
    private void onOpenWifiSettings(ConfirmDialogFragment dialog, View view) {
        dialog.dismiss();
        WifiManager wifiManager = AppContainer.getWifiManager();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 4);
    }

    /**
     * Picking a home network resets its password, takes its security type from the scan result and
     * asks for a password.
     */
    @OnItemClick(R.id.add_device_list)
    void onWifiClick(AdapterView<?> parent, View view, int position, long id) {
        final ScanResult wifi = scanResults.get(position);
        // With no profile yet, which means no scan has arrived while a connected SSID is known,
        // the click is ignored.
        if (profile != null) {
            profile.setSsid(wifi.SSID);
            profile.setPassword("");
            profile.setSecurity(activity.getSecurityType(wifi));

            passwordDialog = TextInputDialogFragment.newInstance(mPasswordString, String.format("Enter password for %s", wifi.SSID), mPasswordString, mContinueString);
            // The positive button gets its own listener after the dialog is shown, so it runs
            // onPasswordContinue, and the dialog is closed by that method, not by the button
            // itself.
            passwordDialog.showNow(activity.getSupportFragmentManager(), "password_dialog");
            ((AlertDialog) passwordDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onPasswordContinue);
        }
    }

    /**
     * Copies the typed password into the profile and starts the provisioning chain.
     */
    private void onPasswordContinue(View view) {
        String password = passwordDialog.getInputText();
        profile.setPassword(password);

        // startProvisioning reads profile.getPassword later in the chain, so the password must be
        // set before this call.
        startProvisioning();
        passwordDialog.dismiss();
    }

    /**
     * Receives every scan list from the activity's stream.
     */
    private void onScanResults(List<ScanResult> scanResults) {
        // Clearing and refilling keeps the same list instance, so later position lookups and SSID
        // searches see the newest scan.
        this.scanResults.clear();
        this.scanResults.addAll(scanResults);

        // The profile is built once, on the first scan after a connected SSID is known; later
        // scans only update the list.
        if (profile == null) {
            if (activity.getConnectedWifi() != null) {
                profile = activity.buildWifiConfig(activity.getConnectedWifi(), this.scanResults);
            }
        }

        wifiAdapter.setScanResults(this.scanResults);
    }

    /**
     * Checks the choice and the phone's link, extracts the device serial, then runs the
     * provisioning chain. Every chain error goes to handleError.
     */
    private void startProvisioning() {
        vibrator.vibrate(100);
        // Rejects a missing or empty SSID, any SSID containing "NOwlSafe", and an UNKNOWN security
        // type, so the device's own access point cannot be sent as the home network.
        if (profile == null || profile.getSsid() == null || profile.getSsid().equals("") || profile.getSsid().contains("NOwlSafe") || profile.getSecurity() == WifiSecurity.UNKNOWN) {
            showProvisioningMessage(strMustChooseValidNetwork);
            return;
        }

        WifiInfo wifiInfo = AppContainer.getWifiManager().getConnectionInfo();
        if (wifiInfo == null) {
            // This may happen, when an user disconnects wifi from the phone,
            // while the user is in the setup process
            showErrorDialog(strDeviceDisconnected, strPhoneOrTabletGotDisconnectedFromWifi);
            return;
        }

        final String ssid = wifiInfo.getSSID();

        // The phone must still be on an SSID containing "NOwlSafe"; otherwise the activity is
        // finished through the error dialog before any device call.
        if (ssid == null || !ssid.contains("NOwlSafe")) {
            activity.showDoneDialogWithAction(activity.getString(R.string.dialog_error), strErrorConnectionFailed, activity::finish);
            return;
        }
        activity.showLoadingDialog();

        // The serial is the text after the first hyphen, and the hyphen must be at index 8 or
        // later. For example, "ABCDEFGH-1234" gives pos 8 and serial "1234", while "AB-1" (pos 2)
        // or an SSID with no hyphen (pos -1) throws here on the calling thread, outside the Rx
        // chain.
        int pos = selectedNetwork.SSID.indexOf("-");
        if (pos < 8) {
            throw new IllegalArgumentException("Device serial could not be retrieved.");
        }

        final String serial = selectedNetwork.SSID.substring(pos + 1);

        // The raw Function casts drop the generic checks, so each lambda's declared input type
        // must match what the step before it emits, or a ClassCastException reaches handleError.
        // The steps run in this order: version, name, profile upload, confirmation, rejoin home
        // network, device reachability check.
        Disposable disposable = provisioningService.detectVersion(serial)
                .flatMap((Function) ((Function<DeviceVersion, ObservableSource>) version -> fetchDeviceName(serial, version)))
                .flatMap((Function) ((Function<String, ObservableSource>) deviceName -> provisionProfile(ssid, serial, deviceName)))
                .flatMap((Function) ((Function<String, ObservableSource>) s -> verifyConfiguration(serial, s)))
                // Rejoining the home network shows dialogs and touches the activity: main thread
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function) ((Function<String, ObservableSource>) s -> connectToScannedNetwork(ssid, s)))
                .flatMap((Function) ((Function<String, ObservableSource>) s -> confirmDeviceConnection(serial, s)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Consumer<Boolean>) this::onProvisioningResult,
                        (Consumer<Throwable>) this::handleError
                );

        disposables.add(disposable);
    }

    /**
     * Receives the Boolean from isDeviceAvailable; false ends in a dialog that calls
     * finishWithResult.
     */
    private void onProvisioningResult(Boolean success) {
        activity.dismissDialog();

        if (!success) {
            activity.showDoneDialogWithAction(strAddDevice, strErrorProfileProvisioningConfirmationFailed, activity::finishWithResult);
            return;
        }

        // The device SSID is passed on for the naming step, and the success screen is pushed; it
        // ends a reconfiguration or goes on to naming the device.
        activity.setWifiPassword(selectedNetwork.SSID);

        AddDeviceConnectionProfileSuccessController successController = new AddDeviceConnectionProfileSuccessController();
        // The same horizontal animation is used for the push and for a later pop back to this
        // screen.
        RouterTransaction transaction = RouterTransaction.with(successController)
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(transaction);
    }

    /**
     * Last chain step; its Boolean result feeds onProvisioningResult.
     */
    private ObservableSource confirmDeviceConnection(String serial, String connectedSsid) {
        // Confirm connection
        return provisioningService.isDeviceAvailable(serial);
    }

    /**
     * Leaves the device access point for the chosen home network, which must appear in the latest
     * scan list. Its result is the stream from connectToNetwork, which emits the joined SSID.
     */
    private ObservableSource connectToScannedNetwork(String ssid, String confirmConnectionProfileResult) throws ProvisioningException {

        Timber.d("provisioningService.confirmConnectionProfile() returned: %s", confirmConnectionProfileResult);

        // Connect to the network
        activity.cancelScan();
        // The target is the profile's SSID, not the ssid argument; ssid is the device access point
        // and is used only in the dialog text.
        String targetSsid = profile.getSsid();

        Timber.d("Finding network with SSID [%s] in available networks.", targetSsid);
        ScanResult scanResult = null;
        // An exact, case-sensitive SSID match; the first hit wins.
        for (ScanResult result : scanResults) {
            if (result.SSID.equals(targetSsid)) {
                scanResult = result;
                Timber.d("Network with SSID [%s] found.", targetSsid);
                break;
            }
        }

        if (scanResult == null) {
            activity.dismissDialog();
            String error = String.format(strPatternNetworkNotInRange, targetSsid);
            // Thrown inside a flatMap function, so RxJava routes it to handleError, where UNKNOWN
            // shows the message asking the user to start again.
            throw new ProvisioningException(error, ConnectionResult.UNKNOWN);
        }

        activity.showFormattedDialog("%s %s, %s", strConnectingToYourSafe, ssid, strVerifying);
        // Unlike the device access point, the home network is configured with the password typed
        // by the user.
        WifiConfiguration wifiConfig = ProvisioningUtils.getOrCreateWifiConfiguration(activity, targetSsid, profile.getSecurity(), profile.getPassword());

        Timber.d("Connecting to WiFi with configuration: %s", wifiConfig);

        return connectToNetwork(wifiConfig);
    }

    /**
     * Uses a toast only when the text contains "legit", "choose" and "must"; any other text goes
     * to showAwsDialog. The choice rests on the wording of the localized string passed in.
     */
    private void showProvisioningMessage(String message) {
        if (message.contains("legit") && message.contains("choose") && message.contains("must")) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    message,
                    Toast.LENGTH_LONG
            ).show();
        } else {
            activity.showAwsDialog(message);
        }
    }

    /**
     * Logs the upload result, then asks the device to confirm the profile for the profile's SSID
     * and the stored deviceVersion.
     */
    private ObservableSource verifyConfiguration(String serial, String addConnectionProfileResult) {

        Timber.d("provisioningService.addConnectionProfile() returned: %s", addConnectionProfileResult);
        Timber.d("Starting configuration verification");

        return provisioningService.confirmProvisioning(profile.getSsid(), deviceVersion, serial);
    }

    /**
     * Uploads the profile for the stored deviceVersion and serial; the name parameter is not read
     * here.
     */
    private ObservableSource provisionProfile(String ssid, String serial, String name) {
        // Add configuration
        Timber.d("Device name is: %s", deviceName);
        Timber.d("Provisioning WiFi connection profile");
        // The log call above prints the field before this assignment, so it shows the previous
        // value.
        deviceName = ssid.replace("\"", "");

        return provisioningService.addProfile(profile, deviceVersion, serial);
    }

    /**
     * Stores the detected version for the next steps, then requests the device name by serial.
     */
    private ObservableSource fetchDeviceName(String serial, DeviceVersion deviceVersion) {
        // Fetch device name
        AddDeviceConnectionProfileController.this.deviceVersion = deviceVersion;
        Timber.d("Device version is: %s", AddDeviceConnectionProfileController.this.deviceVersion);
        Timber.d("Fetching device name");
        return provisioningService.getDeviceName(serial);
    }

    /**
     * Resolves to a single SSID string once the phone reports a Wi-Fi connection whose SSID
     * matches wifiConfig.SSID with quotes stripped. A null configuration fails at once with "Network is
     * unavailable". The counter is reset on every call, so each connection attempt gets its own
     * retry budget.
     */
    private Observable<String> connectToNetwork(WifiConfiguration wifiConfig) {
        // Reset before the null check, so a failed call also zeroes the shared counter.
        connectionAttempts = 0;
        if (wifiConfig == null) {
            return Observable.error(new Exception("Network is unavailable"));
        }
        WifiManager wifiManager = AppContainer.getWifiManager();

        final PublishSubject<String> subject = PublishSubject.create();

        // If the system already holds a saved network with the same quoted SSID, its id is used
        // instead of the one in wifiConfig. Enabling an id the system does not know would not connect.
        int idToUse = wifiConfig.networkId;
        // The saved list is matched on the raw SSID, quotes included, so "\"Home\"" matches only a
        // saved entry whose SSID is written the same way.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is off
        for (WifiConfiguration configuredNetwork : configuredNetworks != null ? configuredNetworks : new ArrayList<WifiConfiguration>()) {
            if (configuredNetwork.SSID != null && configuredNetwork.SSID.equals(wifiConfig.SSID)) {
                idToUse = configuredNetwork.networkId;
                break;
            }
        }

        // Effectively-final copy so the lambda below can pass the chosen id to enableNetwork.
        final int networkId = idToUse;

        // Connectivity events are observed on the main thread. The subscription is disposed when
        // the returned stream ends or is disposed, through the hook in the final return, so the
        // listener does not outlive the caller.
        final Disposable subscription = ReactiveNetwork.observeNetworkConnectivity(activity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Connectivity event) -> {
                    // extraInfo often carries the SSID of a Wi-Fi connection; it may be null,
                    // handled below.
                    String eventSsid = event.extraInfo();

                    final int type = event.type();
                    NetworkInfo.State networkState = event.state();

                    Timber.v("Connectivity state changed: %s", event.detailedState().name());
                    switch (networkState) {
                        case CONNECTED:
                            // Only CONNECTED events count; other states are logged and ignored.
                            connectionAttempts++;
                            Timber.v("Connected network type/subtype: %s/%s", event.typeName(), event.subTypeName());

                            // Falls back to the SSID reported by ssidProvider when the event has
                            // none.
                            if (eventSsid == null) {
                                eventSsid = ssidProvider.getCurrentSsid();
                            }

                            // A link that is neither Wi-Fi nor WiMAX is reported as mobile data.
                            // There is no break after onError, so the code below still runs for
                            // the same event.
                            if (type != ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_WIMAX) {
                                subject.onError(new ProvisioningException(ConnectionResult.CONNECTED_TO_MOBILE_DATA));
                            }

                            // Quotes are stripped on both sides before comparing; for example, a
                            // config SSID of "\"Home\"" and an event SSID of "Home" both become
                            // Home and match.
                            String configSsid = wifiConfig.SSID.replaceAll("\"", "");
                            String connectedSsid = eventSsid == null ? "" : eventSsid.replaceAll("\"", "");

                            Timber.v("network: " + eventSsid + " ssid: " + connectedSsid + " " + event);
                            // An empty or unknown SSID never matches, so it counts as a failed
                            // attempt.
                            if (!connectedSsid.equals("")) {
                                if (connectedSsid.equals(configSsid)) {
                                    Timber.v("Connected to: %s", connectedSsid);
                                    subject.onNext(connectedSsid);
                                    subject.onComplete();
                                    break;
                                }
                            }

                            // Each mismatched CONNECTED event re-enables the network. For example,
                            // events 1 to 3 with another SSID each call enableNetwork, and the
                            // fourth (connectionAttempts 4 > 3) fails with TIMEOUT. The first
                            // enableNetwork call below is not counted.
                            if (connectionAttempts > 3) {
                                subject.onError(new ProvisioningException(ConnectionResult.TIMEOUT));
                            } else {
                                enableNetwork(networkId, wifiConfig.SSID);
                            }
                            break;
                    }
                }, (Throwable e) ->
                        reportConnectionError(subject, e)
                );

        // The first connect request is made only after the connectivity listener exists, so the
        // events it causes are observed.
        enableNetwork(idToUse, wifiConfig.SSID);
        // A PublishSubject delivers only events emitted after subscription; doFinally disposes the
        // connectivity listener on completion, error or disposal.
        return subject.doFinally(subscription::dispose).subscribeOn(Schedulers.io());
    }

    /**
     * Static so it holds no controller reference; it logs the listener failure and ends the
     * caller's stream with it.
     */
    private static void reportConnectionError(PublishSubject<String> subject, Throwable e) {
        Timber.e(e, "Couldn't connect to WiFi");
        subject.onError(e);
    }

    /**
     * Asks the system to join a saved network by id; the boolean result is only logged, so a
     * refusal surfaces only as later mismatched events or none at all.
     */
    private void enableNetwork(int networkId, String ssid) {
        WifiManager wifiManager = AppContainer.getWifiManager();

        Timber.d("Enabling network: %s", ssid);

        // Disconnecting first drops the current link before the system is told to join the chosen
        // network; with true, the system tries to connect to it.
        wifiManager.disconnect();
        boolean result = wifiManager.enableNetwork(networkId, true);

        Timber.d("Result from wifiManager.enableNetwork(): %s", result);
    }

    /**
     * Closes any progress dialog, then shows a single-button dialog whose action calls
     * finishWithResult.
     */
    private void showErrorDialog(String title, String message) {
        activity.dismissDialog();
        activity.showDoneDialogWithAction(title, message, activity::finishWithResult);
    }

    /**
     * Maps a provisioning chain failure to a message. The "HTTP 403" check runs first, so a 403 of
     * any exception type shows the already-added message.
     */
    private void handleError(Throwable throwable) {
        String error, message;
        if (throwable.getMessage() != null && throwable.getMessage().contains("HTTP 403")) {
            error = activity.getString(R.string.error);
            message = activity.getString(R.string.error_already_added);
        }
        else if (throwable instanceof ProvisioningException) {
            ProvisioningException provEx = (ProvisioningException)throwable;
            ConnectionResult connectionResult = provEx.getConnectionResult();

            // Closed before the switch, so even unlisted results, which return silently, leave no
            // progress dialog open.
            activity.dismissDialog();

            // Mobile data passes control to the activity and shows no dialog. Other results from
            // the known cases open a dialog bound to the activity's finishWithResult action. Unlisted results end
            // silently.
            switch (connectionResult) {
                case CONNECTED_TO_MOBILE_DATA:
                    activity.showMobileDataWarning();
                    return;
                case TIMEOUT:
                case UNKNOWN:
                    // A second dismissDialog call, after the one before the switch.
                    activity.dismissDialog();
                    activity.showDoneDialogWithAction(
                            strAddDevice,
                            strPleaseStartAddDeviceProcessAgain,
                            activity::finishWithResult
                    );
                    return;
                case WRONG_PASSWORD:
                    activity.showDoneDialogWithAction(
                            strAddDevice,
                            strDeviceProvisioningWrongPassword,
                            activity::finishWithResult
                    );
                    return;
                default:
                    return;
            }
        }
        else if (throwable instanceof ConfirmationException) {
            // A ConfirmationException means the device did not accept the profile.
            error = strAddDevice;
            message = strErrorProfileProvisioningConfirmationFailed;
        }
        else {
            // Any other error, such as a ClassCastException from the chain or a network failure,
            // falls here.
            error = strAddDevice;
            message = strErrorPleaseStartAddDeviceProcessAgain;
        }

        showErrorDialog(error, message);
    }

    /**
     * Static handler for the "No router available" button: it closes the dialog and turns Wi-Fi on
     * if it is off, without opening settings.
     */
    private static void onWifiDialogDismiss(ConfirmDialogFragment continueDialog, View view) {
        continueDialog.dismiss();
        WifiManager wifiManager = AppContainer.getWifiManager();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
