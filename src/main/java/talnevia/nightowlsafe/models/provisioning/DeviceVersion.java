/*
 * Device versions, with getStringFor turning each one into its display text, for example R2 into
 * "R2.0".
 */
package talnevia.nightowlsafe.models.provisioning;

import androidx.annotation.Keep;

public enum DeviceVersion {
    UNKNOWN,
    R1,
    R2;

    @Keep
    public static String getStringFor(DeviceVersion version) {

        String result = "";

        switch (version) {
            case R1:
                result = "R1.0";
                break;
            case R2:
                result = "R2.0";
                break;
            case UNKNOWN:
                result = "UNKNOWN";
                break;
        }

        return result;
    }

}
