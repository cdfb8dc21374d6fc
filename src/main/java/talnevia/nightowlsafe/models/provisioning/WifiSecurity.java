/*
 * Wi-Fi security kinds whose toString returns a numeric code string.
 */
package talnevia.nightowlsafe.models.provisioning;

public enum WifiSecurity {

    OPEN, WPA1, WEP, WPA2, UNKNOWN;

    @Override
    public String toString() {
        // Codes run OPEN, WEP, WPA1, WPA2, unlike the declaration order, so WPA1 has ordinal 1 but
        // code "2".
        switch (this) {
            case OPEN:
                return "0";
            case WEP:
                return "1";
            case WPA1:
                return "2";
            case WPA2:
                return "3";
        }
        return "0"; // Default to OPEN for 'UNKNOWN'
    }

}
