/*
 * Drives adding or reconfiguring a device over Wi-Fi. onCreate reads the serial and the
 * reconfigure flag from the intent, locks orientation, keeps the screen on and pushes
 * AddDeviceInstructionsController into the router. Controllers then call back in to request
 * location permission; a grant starts a Wi-Fi scan. Each scan batch is split into networks whose
 * SSID holds the device marker and all others, and each group is published through its own
 * BehaviorSubject, which hands the latest batch to new subscribers. The connected SSID and the
 * typed password are kept here for the controllers to share, the scan ends in onStop, and leaving
 * returns RESULT_OK only from the notifications step.
 */
package talnevia.nightowlsafe.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.RouterTransaction;
import com.github.pwittchen.reactivewifi.ReactiveWifi;
import com.talnevia.nowlsafe.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceInstructionsController;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceSetUpNotificationsController;
import talnevia.nightowlsafe.models.provisioning.NetworkPriority;
import talnevia.nightowlsafe.models.provisioning.WifiConfig;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;
import talnevia.nightowlsafe.services.provisioning.MobileDataChecker;
import talnevia.nightowlsafe.services.provisioning.ProvisioningService;
import talnevia.nightowlsafe.services.provisioning.ProvisioningUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class AddDeviceActivity extends RoutedActivityBase implements ActionBarHost, MobileDataChecker.WifiConfiguredListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindString(R.string.adddev_error_title)
    String strAddDeviceErrorTitle;
    @BindString(R.string.adddev_error_connection_failed)
    String strConnectionToDeviceFailedWithPossibleCauses;
    @BindString(R.string.adddev_permission_location)
    String strPleaseGrantLocationPermission;
    @BindString(R.string.adddev_add_no_wifi)
    String strAddDeviceNoWifi;

    /**
     * Read from the AddDeviceActivity.serial extra that createIntent fills from its siteId
     * argument; null if the starting intent lacks that extra.
     */
    private String serial;
    /**
     * True only when the starting intent carries reconfigureDeviceConnection set to true.
     */
    private boolean reconfigureDevice = false;
    /**
     * Kept so cancelScan can end the scan stream; null before the first startScan and after each
     * cancelScan.
     */
    private Disposable scanSubscription;
    private ProvisioningService wifiHelper;
    private MobileDataChecker provisioner;
    /**
     * Reused across scans: onScanResults clears and refills these same list objects, so each
     * subject emits the same instance on every batch.
     */
    private List<ScanResult> nightOwlScanResults = new ArrayList<>();
    private BehaviorSubject<List<ScanResult>> nightOwlNetworksSubject = BehaviorSubject.create();
    private List<ScanResult> otherScanResults = new ArrayList<>();
    private BehaviorSubject<List<ScanResult>> otherNetworksSubject = BehaviorSubject.create();
    private BehaviorSubject<JSONObject> deviceInfoSubject = BehaviorSubject.create();
    private JSONArray discoveredDevices;

    /**
     * Filled once by onScanResults from the current SSID while still null, or at any time by
     * setConnectedWifi.
     */
    private String connectedWifi;

    private String wifiPassword;

    public static Intent createIntent(Context context, String siteId) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra("AddDeviceActivity.serial", siteId);
        // CLEAR_TOP closes any activities above an existing instance in the task instead of
        // stacking a second flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void finishOnDialogClick(DialogInterface dialog, int which) {
        finish();
    }

    private void launchSettingsFromDialog(Intent intent, DialogInterface dialog, int which) {
        // Request code 57 is matched in onActivityResult to recheck mobile data when the user
        // comes back from settings.
        startActivityForResult(intent, 57);
    }

    private void showError(Throwable err) {
        Timber.e(err);
        Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void onScanResults(List<ScanResult> results) {

        // The SSID is captured only while the field is still null and the lookup returns non-null,
        // so the toast appears once unless setConnectedWifi clears the field.
        if (connectedWifi == null && ProvisioningUtils.getCurrentSsid() != null) {
            connectedWifi = ProvisioningUtils.getCurrentSsid();
            Toast.makeText(getApplicationContext(), String.format("Connected to WiFi: %s", connectedWifi), Toast.LENGTH_LONG).show();
        }

        nightOwlScanResults.clear();
        otherScanResults.clear();

        for (ScanResult r : results) {
            // The match is case-sensitive: an SSID holding the marker exactly goes to the device
            // list, while a lowercase spelling lands among the other networks.
            if (r.SSID.contains("NOwlSafe")) {
                nightOwlScanResults.add(r);
            } else {
                otherScanResults.add(r);
            }
        }

        // Both subjects receive a batch on every scan, even an empty one, so subscribers also see
        // networks disappear.
        nightOwlNetworksSubject.onNext(nightOwlScanResults);
        otherNetworksSubject.onNext(otherScanResults);
    }

    private void onLocationPermissionResult(boolean granted) {
        if (granted) {
            startScan();
        } else {
            // A denial ends the flow: the dialog's action finishes the activity.
            showDoneDialogWithAction(strAddDeviceErrorTitle, strPleaseGrantLocationPermission, this::finish);
        }
    }

    private static void logError(Throwable err) {
        Timber.e(err);
    }

    /**
     * Checks run from most to least specific because WPA2 also contains WPA. For example,
     * capabilities [WPA2-PSK-CCMP][ESS] give WPA2, [WPA-PSK-TKIP][ESS] give WPA1, [ESS] alone
     * gives OPEN, and a string with none of these tokens stays UNKNOWN.
     */
    public WifiSecurity getSecurityType(ScanResult scanResult) {
        WifiSecurity security = WifiSecurity.UNKNOWN;
        String scanResultSecurity = scanResult.capabilities;
        if (scanResultSecurity.contains("WPA2")) {
            security = WifiSecurity.WPA2;
        } else if (scanResultSecurity.contains("WPA")) {
            security = WifiSecurity.WPA1;
        } else if (scanResultSecurity.contains("WEP")) {
            security = WifiSecurity.WEP;
        } else if (scanResultSecurity.contains("ESS")) {
            security = WifiSecurity.OPEN;
        }
        return security;
    }

    /**
     * Returns null for a null SSID, for a null or empty scan list, or when no result matches.
     * Otherwise it builds a config with PRIORITY_0 and the security that getSecurityType reads
     * from the matched result.
     */
    public WifiConfig buildWifiConfig(String ssid, List<ScanResult> scanResults) {
        // Find network
        if (ssid == null) {
            return null;
        }

        if (scanResults == null || scanResults.size() < 1) {
            return null;
        }

        ScanResult network = null;
        // The loop does not stop at the first hit, so when several results share the SSID
        // (ignoring case), the last one decides the security type.
        for (ScanResult result : scanResults) {
            if (ssid.equalsIgnoreCase(result.SSID)) {
                network = result;
            }
        }
        if (network == null) {
            return null;
        }

        Timber.v("%s capabilities : %s", network.SSID, network.capabilities);

        WifiSecurity security = getSecurityType(network);

        return new WifiConfig.WifiConfigBuilder()
                .withSsid(ssid)
                .withPriority(NetworkPriority.PRIORITY_0)
                .withSecurity(security)
                .build();
    }

    @Override
    public void onWifiConfigured(WifiConfiguration wifiConfig, int wifiNetworkId) {
    }

    // Getters, setters, callbacks
    public void setConnectedWifi(String ssid) {
        connectedWifi = ssid;
    }

    public void setWifiPassword(String password) {
        wifiPassword = password;
    }

    public boolean isReconfiguring() {
        return reconfigureDevice;
    }

    @SuppressLint("CheckResult")
    public void requestLocationPermission() {
        // Both location permissions are requested together; the grant result goes to
        // onLocationPermissionResult and any error to logError.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationPermissionResult, AddDeviceActivity::logError);
    }

    public void showMobileDataWarning() {
        final String strMessage;
        final String buttonLabel;
        final Intent settingsIntent;

        // API 21 and later open the general settings screen, while older versions open data
        // roaming settings. Either way the positive button starts it with request code 57.
        if (Build.VERSION.SDK_INT >= 21) {
            strMessage = "You are connected to the desired network, but the data is flowing via your mobile network. Please turn off your mobile data and try again.\n\n(Settings -> Data Usage -> Mobile Data, Turn it off)";
            buttonLabel = "Settings";
            settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            strMessage = "You are connected to the desired network, but the data is flowing via your mobile network. Please turn off your mobile data and try again.";
            buttonLabel = "Mobile Settings";
            settingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("WiFi Connection Issue")
                .setMessage(strMessage)
                .setPositiveButton(buttonLabel, (d, i) -> launchSettingsFromDialog(settingsIntent, d, i))
                .setNeutralButton("Close", this::finishOnDialogClick)
                .create()
                .show();
    }

    @SuppressLint("MissingPermission")
    public void startScan() {
        // Scan results arrive in onScanResults and failures in showError, which also shows the
        // error message as a toast. WifiManager.startScan then asks the system for a fresh scan;
        // onLocationPermissionResult only calls this after the permission is granted.
        scanSubscription = ReactiveWifi.observeWifiAccessPoints(this)
                .throttleLast(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanResults, this::showError);
        AppContainer.getWifiManager().startScan();
    }

    public void cancelScan() {
        // The field is cleared after dispose() runs, so a second call finds null and does nothing.
        if (scanSubscription != null) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 57: // returning from the system settings opened by the mobile data warning
                Timber.v("Reentering activity from System Connectivity Settings activity, checking whether Mobile Data has been disabled ." );
                // A missing mobile_data setting reads as 1, so it counts as enabled and the
                // warning comes back; only an explicit 0 lets the flow continue through
                // router.popCurrentController().
                boolean isMobileDataEnabled = Settings.Secure.getInt(getContentResolver(), "mobile_data", 1) == 1;
                if (isMobileDataEnabled) {
                    showMobileDataWarning();
                } else {
                    router.popCurrentController();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves through finishWithResult instead of going back through the
        // controllers.
        finishWithResult();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serial = getIntent().getStringExtra("AddDeviceActivity.serial");

        requiresAuth = true;
        setContentView(R.layout.activity_coductor_host_app_bar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Keeps the display awake while the device is being set up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Bundle extras = getIntent().getExtras();
        // Absent extras or a false flag leave reconfigureDevice false.
        if (extras != null && extras.getBoolean("reconfigureDeviceConnection", false)) {
            reconfigureDevice = true;
        }

        // Keep the screen in its current orientation
        if (Build.VERSION.SDK_INT > 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // container is inherited rather than bound in this class; savedInstanceState lets the
        // router rebuild its controllers after recreation.
        router = Conductor.attachRouter(this, container, savedInstanceState);

        if (!router.hasRootController()) {
            // The instructions controller is pushed only when the router has no root yet.
            router.setRoot(RouterTransaction.with(new AddDeviceInstructionsController()));
        }

        wifiHelper = new ProvisioningService(this);
        // This activity is passed as the WifiConfiguredListener that MobileDataChecker declares.
        provisioner = new MobileDataChecker(this);
        discoveredDevices = new JSONArray();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping ends the scan stream, so coming back to the screen needs another startScan
        // call to get fresh results.
        cancelScan();
    }

    public void finishWithResult() {
        // RESULT_OK only when the top controller is AddDeviceSetUpNotificationsController; leaving
        // from any other controller reports RESULT_CANCELED.
        int resultCode = (
                getTopController() instanceof AddDeviceSetUpNotificationsController) ? RESULT_OK : RESULT_CANCELED;
        setResult(resultCode);
        finish();
    }

    /**
     * Network stuff
     */

    public BehaviorSubject<List<ScanResult>> getNightOwlNetworksSubject() {
        return nightOwlNetworksSubject;
    }

    public BehaviorSubject<List<ScanResult>> getOtherNetworksSubject() {
        return otherNetworksSubject;
    }

    public String getConnectedWifi() {
        return connectedWifi;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public MobileDataChecker getProvisioner() {
        return provisioner;
    }

    public String getSerial() {
        return serial;
    }
}
