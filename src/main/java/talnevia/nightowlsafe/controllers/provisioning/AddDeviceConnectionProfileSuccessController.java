/*
 * Shows the end of a successful connection-profile setup and then moves the flow on. initViews
 * binds the views, sets the title, locks portrait and swaps in the reconfigure text when needed.
 * If the phone has not returned to the network the activity remembers, it asks the provisioner to
 * rejoin that network as an open network, showing a progress indicator that either callback hides.
 * The next button either ends reconfiguration or pushes the device-name screen.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.pm.ActivityInfo;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.provisioning.ConnectionResult;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;
import talnevia.nightowlsafe.services.provisioning.ProvisioningCallback;
import talnevia.nightowlsafe.services.provisioning.ProvisioningUtils;
import talnevia.nightowlsafe.utils.AppUtils;

import timber.log.Timber;

public class AddDeviceConnectionProfileSuccessController extends BaseController<AddDeviceActivity> {
    @BindString(R.string.adddev_added_title)
    String strTitle;

    @BindView(R.id.end_adddev)
    TextView endMessage;

    @Keep
    public AddDeviceConnectionProfileSuccessController() {
        super(AddDeviceActivity.class);
        layoutId = R.layout.fragment_add_device_connection_profile_success;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Binding must happen before strTitle and endMessage are read below.
        ButterKnife.bind(this, view);
        title = strTitle;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (activity.isReconfiguring()) {
                endMessage.setText(R.string.adddev_add_reconfigure_success);
            }
            // WifiInfo reports the SSID in quotes, e.g. "Home"; stripping them gives Home for the
            // comparison with the remembered name.
            String connectedWifi = AppContainer.getWifiManager().getConnectionInfo().getSSID().trim().replace("\"", "");
            // Reconnect to the previous network when still on the device's access point
            if (!connectedWifi.equals(activity.getConnectedWifi()) && !AppUtils.isNetworkAvailable() || connectedWifi.contains("NOwlSafe")) {
                // Reached when the SSID differs from the remembered one and no network is
                // available, or whenever the SSID contains NOwlSafe. Because && binds tighter than
                // ||, the NOwlSafe test alone is enough.
                activity.showLoadingDialog();
                WifiConfiguration wifiConfiguration = ProvisioningUtils.getOrCreateWifiConfiguration(activity, activity.getConnectedWifi(), WifiSecurity.OPEN, null);
                activity.getProvisioner().connectToNetwork(wifiConfiguration, new ProvisioningCallback() {
                    @Override
                    public void onMessage(String msg) {
                        activity.dismissDialog();
                    }

                    @Override
                    public void onProvisioned(ConnectionResult result) {
                        activity.dismissDialog();
                    }
                }, true);
            }
        } catch (Exception e) {
            // Any exception from the SSID lookup or the reconnect request goes to Timber.e, and
            // the screen stays open.
            Timber.e(e);
        }
    }

    @OnClick(R.id.adddev_success_but)
    void btnNextOnClick(View view) {
        // During reconfiguration no naming step follows; the activity finishes that flow instead.
        if (activity.isReconfiguring()) {
            activity.finishWithResult();
        } else {
            RouterTransaction transaction = RouterTransaction.with(new AddDeviceSetDeviceNameController()).pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler());
            getRouter()
                    .pushController(transaction);
        }
    }
}
