/*
 * Wi-Fi network settings that Gson reads and writes under the keys in each @SerializedName, not
 * under the field names. Values reach an instance either through its setters or through
 * WifiConfigBuilder. The builder writes into one object and returns that object from build.
 */
package talnevia.nightowlsafe.models.provisioning;

public class WifiConfig {
    @com.google.gson.annotations.SerializedName(value = "__SL_P_P.A")
    private String ssid;
    /**
     * Gson writes an enum by its constant name by default, so the numeric codes from
     * WifiSecurity.toString are not what appears under this key.
     */
    @com.google.gson.annotations.SerializedName(value = "__SL_P_P.B")
    private WifiSecurity security;
    @com.google.gson.annotations.SerializedName(value = "__SL_P_P.C")
    private String password;
    @com.google.gson.annotations.SerializedName(value = "__SL_P_P.D")
    private NetworkPriority priority;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSecurity(WifiSecurity security) {
        this.security = security;
    }

    public WifiSecurity getSecurity() {
        return security;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public NetworkPriority getPriority() {
        return priority;
    }

    public static class WifiConfigBuilder {

        /**
         * build returns this same object each time, so later with-calls change it. The password is
         * filled only by setPassword on the built WifiConfig, and the priority can be set only
         * here.
         */
        private WifiConfig config;

        public WifiConfigBuilder() {
            config = new WifiConfig();
        }

        public WifiConfigBuilder withSsid(String ssid) {
            config.ssid = ssid;
            return this;
        }

        public WifiConfigBuilder withSecurity(WifiSecurity security) {
            config.security = security;
            return this;
        }

        public WifiConfigBuilder withPriority(NetworkPriority priority) {
            config.priority = priority;
            return this;
        }

        public WifiConfig build() {
            return config;
        }
    }

}
