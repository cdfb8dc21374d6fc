/*
 * Lets the user pick a device's Wi-Fi network from a scan and hands it to the profile step.
 * initViews attaches a WiFiAdapter, subscribes to the activity's scan stream, and only then starts
 * a scan. The handlers show a searching message, hide it on each result list and on completion,
 * and copy each list into scanResults, which the adapter shares. Tapping a row refuses secured
 * networks. Otherwise it clears the subscriptions and pushes AddDeviceConnectionProfileController
 * with the chosen ScanResult.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Keep;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.adapters.WiFiAdapter;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;
import talnevia.nightowlsafe.services.provisioning.ProvisioningUtils;

import timber.log.Timber;

public class AddDevicePickDeviceController extends BaseController<AddDeviceActivity> {
    @BindView(R.id.add_device_list_layout)
    LinearLayout mListLayout;
    @BindView(R.id.add_device_empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.add_device_list)
    ListView mListView;
    @BindString(R.string.adddev_error_must_supply_password)
    String strErrorMustSupplyPassword;
    @BindString(R.string.adddev_wifis_all)
    String adddev_wifis_all;
    @BindString(R.string.adddev_wifis_only_devs)
    String adddev_wifis_only_devs;
    @BindString(R.string.adddev_permission_location)
    String adddev_permission_location;

    private WiFiAdapter adapter;
    /**
     * Owned list that is cleared and refilled in place; the adapter is given this same instance,
     * and row positions index into it.
     */
    private List<ScanResult> scanResults = new ArrayList<>();

    @Keep
    public AddDevicePickDeviceController() {
        super(AddDeviceActivity.class);
        layoutId = R.layout.fragment_add_device_pick_device;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        title = activity.getString(R.string.add_device_search_label);
        adapter = new WiFiAdapter(activity, "Safe S/N");
        mListView.setAdapter(adapter);
        // showSearching takes the subscription's disposable, hideLoading takes each result list,
        // and onScanComplete takes nothing. updateResults and logError receive the lists and any
        // failure.
        Disposable disposable = activity
                .getNightOwlNetworksSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showSearching)
                .doOnNext(this::hideLoading)
                .doOnComplete(this::onScanComplete)
                .subscribe(this::updateResults, AddDevicePickDeviceController::logError);
        // The scan is started only after the subscription exists. The subscription is kept in
        // disposables so the row click can clear it.
        activity.requestLocationPermission();
        disposables.add(disposable);
    }

    private void showSearching(Disposable disposable) {
        activity.showAwsDialog(activity.getString(R.string.loading_search_device));
    }

    private void hideLoading(List<ScanResult> state) {
        activity.dismissDialog();
    }

    private void onScanComplete() {
        activity.dismissDialog();
    }

    private static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Replaces the contents rather than the list itself. For example, 3 networks show the list
     * layout and hide the empty one, while 0 networks do the reverse.
     */
    private void updateResults(List<ScanResult> scanResults) {
        this.scanResults.clear();
        this.scanResults.addAll(scanResults);
        mEmptyLayout.setVisibility(this.scanResults.size() > 0 ? View.GONE : View.VISIBLE);
        mListLayout.setVisibility(this.scanResults.size() > 0 ? View.VISIBLE : View.GONE);
        adapter.setScanResults(this.scanResults);
    }

    @OnItemClick(R.id.add_device_list)
    void lstAvailableDevicesOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 is the AdapterView value for no valid position, so nothing is done.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        // The position is used directly as an index into scanResults, so the rows must appear in
        // this list's order.
        ScanResult wifiResult = scanResults.get(position);
        WifiSecurity securityType = ProvisioningUtils.getSecurityType(wifiResult);
        // WPA1, WPA2 and WEP networks are refused with a toast; open networks and any other type
        // go on to the next screen.
        if (securityType == WifiSecurity.WPA1 || securityType == WifiSecurity.WPA2 || securityType == WifiSecurity.WEP) {
            Toast.makeText(activity.getApplicationContext(), strErrorMustSupplyPassword, Toast.LENGTH_SHORT).show();
            return;
        }
        // The scan subscriptions held in disposables are dealt with before this screen is left.
        disposables.dispose();
        RouterTransaction transaction = RouterTransaction.with(new AddDeviceConnectionProfileController(wifiResult)).pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter()
                .pushController(transaction);
    }

    @OnClick(R.id.add_device_rescan)
    void onRescanClick(View view) {
        // Shows the searching message and scans again; the scan subscription from initViews
        // hides it when the new results arrive.
        activity.showAwsDialog(activity.getString(R.string.loading_search_device));
        activity.cancelScan();
        activity.startScan();
    }
}
