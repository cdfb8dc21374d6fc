/*
 * Dialog controller in the add-device flow that lists nearby Wi-Fi networks from the host
 * activity's scan subject and returns the one the user taps. initViews dismisses the activity's
 * dialog, shows a spinner and subscribes to getOtherNetworksSubject. Each emission goes through
 * updateNetworks, which sorts, filters and reorders the list, hands it to the adapter and swaps
 * the spinner for the list. Rescan shows the spinner again and asks WifiManager for a scan, but
 * the list changes only when the subject emits. A tap passes the chosen ScanResult and resultTag
 * to the listener and pops this controller.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.graphics.PorterDuff;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.talnevia.nowlsafe.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.adapters.WiFiAdapter;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;

import timber.log.Timber;

public class AddDeviceSelectTargetNetworkDialogController extends BaseController<AddDeviceActivity> {

    @BindView(R.id.scan_results_pop_up_list)
    ListView lstAvailableNetworks;
    @BindView(R.id.progressbar_undef)
    ProgressBar progressBar;
    @BindView(R.id.progress_undefined)
    View loadingView;

    /**
     * Filtered list last given to the adapter; item clicks index into it by row position.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private WiFiAdapter adapter;
    /**
     * SSID moved to the top of the list; while it is null, no network matches it.
     */
    private String targetSsid;
    /**
     * Set only by the three-argument constructor.
     */
    private DialogResultCallback<ScanResult> listener;
    private String resultTag;

    @BindString(R.string.adddev_error_must_chooselegit)
    String strErrorMustChooseLegitNetwork;

    /**
     * Used on recreation; targetSsid, listener and resultTag stay null.
     */
    @Keep
    public AddDeviceSelectTargetNetworkDialogController() {
        super(AddDeviceActivity.class);

        layoutId = R.layout.adddev_scan_results_pop_up_view;
    }

    @Keep
    public AddDeviceSelectTargetNetworkDialogController(String ssid, DialogResultCallback<ScanResult> listener, String resultTag){
        this();

        this.targetSsid     = ssid;
        this.listener       = listener;
        this.resultTag      = resultTag;
    }

    // Strongest signal first
    private static int compareBySignal(ScanResult left, ScanResult right) {
        // Swapping the arguments gives descending order: for left -70 and right -40, compare(-40,
        // -70) is positive, so the -40 network comes first.
        return Integer.compare(right.level, left.level);
    }

    private void updateNetworks(List<ScanResult> networks){
        // Sorts the list that was passed in, so the emitted list itself is reordered.
        Collections.sort(networks, (a, b) -> compareBySignal(a, b));

        // Rebuilt on every emission, so an empty emission empties the shown list.
        scanResults.clear();

        for (ScanResult network : networks) {
            Boolean isEmpty = network.SSID == null || network.SSID.isEmpty();
            // Only named 2.4 GHz networks; the target network goes on top
            if(!isEmpty && network.frequency < 2500){
                // Matches are put at index 0 after the sort, so the target SSID ends up first. If
                // several entries share it, each weaker one is inserted ahead of the last, so the
                // weakest of them sits on top.
                if(network.SSID.equals(targetSsid)){
                    scanResults.add(0, network );
                } else {
                    scanResults.add(network);
                }
            }
        }

        adapter.setScanResults(scanResults);
        showResults();
    }

    private void showLoading(){
        // The spinner is tinted with the app colour on every call.
        loadingView.setVisibility(View.VISIBLE);
        lstAvailableNetworks.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(activity.getApplicationContext(), R.color.app_orange),
                PorterDuff.Mode.MULTIPLY);
    }

    private void showResults(){
        loadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        lstAvailableNetworks.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_cancel)
    void btnCancel_OnClick(View view){
        // Closes without calling the listener, so the caller gets no result.
        getRouter().popController(this);
    }

    @OnClick(R.id.btn_rescan_wifi)
    void btnRescanOnClick(View view){
        showLoading();
        // The spinner stays up until the subject emits again.
        AppContainer.getWifiManager().startScan();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        adapter = new WiFiAdapter(activity, null);
        lstAvailableNetworks.setAdapter(adapter);

        // Asks the activity to dismiss its own dialog, then this controller shows its spinner.
        activity.dismissDialog();

        showLoading();

        // Added to disposables so onDestroyView ends the subscription. Errors are only logged, and
        // the spinner then stays visible.
        Disposable subscription =
                activity.getOtherNetworksSubject()
                        .subscribe(
                                (v) -> updateNetworks(v),
                                (e) -> Timber.e(e)
                        );

        this.disposables.add(subscription);
    }

    @OnItemClick(R.id.scan_results_pop_up_list)
    void lstAvailableNetworksOnItemClick(AdapterView<?> adapter, View view, int idx, long id){
        // Positions outside scanResults are ignored.
        if(idx < 0 || idx >= scanResults.size()){
            return;
        }

        ScanResult network = scanResults.get(idx);

        // updateNetworks already drops empty SSIDs, so this check repeats that rule when a row is
        // clicked.
        if("".equals(network.SSID)){
            // title comes from the base class and may be null.
            activity.showDoneDialog(title, strErrorMustChooseLegitNetwork);
            return;
        }

        // The listener gets the result before the pop.
        this.listener.onDialogResult(network, this.resultTag);
        getRouter().popController(this);
    }
}
