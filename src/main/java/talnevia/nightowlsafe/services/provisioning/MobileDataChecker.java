package talnevia.nightowlsafe.services.provisioning;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.models.provisioning.ConnectionResult;

/**
 * The phone side of the add-device flow: whether mobile data is on, which Wi-Fi the phone is on,
 * and joining a saved Wi-Fi network, reporting to the add-device activity once it is enabled.
 */
public class MobileDataChecker {

    public interface WifiConfiguredListener {
        void onWifiConfigured(WifiConfiguration wifiConfig, int wifiNetworkId);
    }

    private final WifiConfiguredListener callback;
    private Disposable connection;

    public MobileDataChecker(WifiConfiguredListener callback) {
        this.callback = callback;
    }

    public static boolean isMobileDataEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Settings.Global.getInt(AppContainer.getInstance().getContentResolver(), "mobile_data", 0) == 1;
        }
        TelephonyManager telephonyManager = AppContainer.getTelephonyManager();
        return telephonyManager != null && telephonyManager.isDataEnabled();
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes, or null.
     */
    public String getCurrentSsid() {
        return ProvisioningUtils.getCurrentSsid();
    }

    /**
     * Enables the network and reports NONE to the listener once the phone is on it, TIMEOUT when it
     * is not within 30 seconds; a network that cannot be enabled is reported through onMessage.
     */
    public void connectToNetwork(WifiConfiguration wifiConfig, ProvisioningCallback listener, boolean disableOthers) {
        if (wifiConfig == null) {
            listener.onMessage("Network is unavailable");
            return;
        }
        final String ssid = wifiConfig.SSID.replace("\"", "");
        if (connection != null) {
            connection.dispose();
        }
        connection = ReactiveNetwork.observeNetworkConnectivity(AppContainer.getInstance())
                .filter(c -> c.state() == NetworkInfo.State.CONNECTED && ssid.equals(getCurrentSsid()))
                .firstOrError()
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> listener.onProvisioned(ConnectionResult.NONE),
                        e -> listener.onProvisioned(ConnectionResult.TIMEOUT));

        WifiManager wifiManager = AppContainer.getWifiManager();
        if (!wifiManager.enableNetwork(wifiConfig.networkId, disableOthers)) {
            connection.dispose();
            listener.onMessage("Could not enable network " + ssid);
            return;
        }
        callback.onWifiConfigured(wifiConfig, wifiConfig.networkId);
    }
}
