/*
 * Helpers for device provisioning. getNetworkType sorts the active connection into none, Wi-Fi or
 * cellular. getCurrentSsid uses it to read the SSID only on Wi-Fi. getOrCreateWifiConfiguration
 * looks up a saved network by quoted SSID, or adds and saves one for the given security.
 * getSecurityType maps a scan result's capability string to a WifiSecurity value.
 */
package talnevia.nightowlsafe.services.provisioning;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import timber.log.Timber;
import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;

public class ProvisioningUtils {

    /**
     * Determine the type of network connection.
     * @return 0 = no connection, 1 = wifi, 2 = cellular.
     */

    public static int getNetworkType() {
        ConnectivityManager cm = AppContainer.getConnectivityManager();

        // A missing ConnectivityManager throws NullPointerException instead of returning 0.
        if (cm == null) {
            Timber.w("Could not get instance of ConnectivityManager service from system.");
            throw new NullPointerException("Could not get instance of ConnectivityManager service from system.");
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A missing active network, and any type other than Wi-Fi or mobile, returns 0.
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                return 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Obtains existing or new {@link android.net.wifi.WifiConfiguration} for given SSID and password.
     *
     * @param ssid SSID of the wireless network.
     * @param security Security scheme.
     * @param password Password.
     *
     * @return Requested or newly created wireless network configuration.
     */
    public static WifiConfiguration getOrCreateWifiConfiguration(Context context, String ssid, WifiSecurity security, String password) {
        WifiManager wifiManager = getWifiManager(context);

        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        // A null list of saved networks returns null before anything is created.
        if (wifiConfigurations == null) {
            return null;
        }

        //First lets check if wifi configuration already exist, and if yes simply use it
        for (WifiConfiguration wifiConfig : wifiConfigurations) {
            // Saved SSIDs are wrapped in double quotes, so ssid MyNet matches the stored value
            // "MyNet" with quotes. The first match is returned as it is, and the security and
            // password passed in are ignored.
            if (wifiConfig.SSID != null && wifiConfig.SSID.equals("\"" + ssid + "\"")) {
                Timber.d("WiFi configuration for %s already exist, so we will use it", ssid);
                return wifiConfig;
            }
        }

        //If wifi configuration doesn't exist,let's add new one
        Timber.d("WiFi configuration for %s doesn't exist, so we will create new one", ssid);

        Timber.d("SSID: %s", ssid);
        Timber.d("Security: %s", security);

        WifiConfiguration wc = new WifiConfiguration();

        wc.SSID = String.format("\"%s\"", ssid);
        wc.status = WifiConfiguration.Status.ENABLED;
        wc.hiddenSSID = false;

        // security must be non-null; switching on a null enum throws NullPointerException.
        switch (security) {
            case OPEN:
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WEP:
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // A quoted key is taken as a text passphrase rather than hex digits. The same
                // holds for the quoted preSharedKey values below.
                wc.wepKeys[0] = "\"" + password + "\"";
                break;
            case WPA1:
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wc.preSharedKey = "\"" + password + "\"";
                break;
            case WPA2:
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wc.preSharedKey = "\"" + password + "\"";
                break;
            // UNKNOWN with a null password is treated as an open network. Otherwise it becomes
            // WPA-PSK over the WPA protocol.
            case UNKNOWN:
                // try to guess
                if (password == null ) {
                    wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                } else {
                    // we don't know what type of security, guess we can use WPA
                    wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wc.preSharedKey = "\"" + password + "\"";
                }
                break;
            default:
                break;
        }

        // addNetwork returns -1 on failure. The id is only logged; the result is found by reading
        // the saved list again.
        int id = wifiManager.addNetwork(wc);
        Timber.d("New wifi configuration with id %s", id);
        boolean status = wifiManager.saveConfiguration();
        Timber.d("Saving configuration %s", status);

        id = wc.networkId;
        Timber.d("wc.networkId %s", id);

        //Let's read all configuration and return only ours
        List<WifiConfiguration> wifiConfigurationsAfter = wifiManager.getConfiguredNetworks();
        // Returns the first saved configuration whose quoted SSID matches, or null if adding
        // failed and none matches.
        for (WifiConfiguration wifiConfigAfter : wifiConfigurationsAfter ) {
            if (wifiConfigAfter.SSID != null && wifiConfigAfter.SSID.equals("\"" + ssid + "\"")) {

                Timber.d("Returning wifiConfiguration with id %s", wifiConfigAfter.networkId);

                return wifiConfigAfter;
            }
        }
        return null;
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * A null scan result gives UNKNOWN. A result with no WEP or WPA marker gives OPEN.
     */
    public static WifiSecurity getSecurityType(final ScanResult scanResult) {
        final String capabilities = scanResult != null ? scanResult.capabilities : "";
        WifiSecurity security = (scanResult != null ? WifiSecurity.OPEN : WifiSecurity.UNKNOWN);

        // Order matters: WPA2 is tested before WPA because "WPA" is inside "WPA2". So
        // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPA2, and "[WPA-PSK-TKIP]" alone gives WPA1.
        if (capabilities.contains("WEP")) {
            security = WifiSecurity.WEP;
        } else if (capabilities.contains("WPA2")) {
            security = WifiSecurity.WPA2;
        } else if (capabilities.contains("WPA")) {
            security = WifiSecurity.WPA1;
        }
        return security;
    }

    public static String getCurrentSsid() {
        int network = getNetworkType();
        Timber.d("Network State:%s", network);

        String ssid = null;

        // The SSID is read only when getNetworkType returns 1 (Wi-Fi). Otherwise it stays null.
        if (network == 1) {
            WifiManager wifiManager = AppContainer.getWifiManager();

            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                    // Strips the quotes the system adds, so the value "Home" in quotes becomes
                    // Home.
                    ssid = ssid.replaceAll("\"", "");
                }
            }
        }

        // The placeholder values "<unknown ssid>", "0x" and the empty string are turned into null,
        // so callers only need to check for null.
        if (ssid == null || ssid.equals("<unknown ssid>") || ssid.equals("0x") || ssid.equals("")){
            ssid = null;
        }

        return ssid;
    }
}
