package talnevia.nightowlsafe.models.provisioning;

/**
 * Priority of a Wi-Fi profile stored on the device (form field __SL_P_P.D). toString() gives the
 * wire value, e.g. PRIORITY_0 is "0".
 */
public enum NetworkPriority {

    PRIORITY_0;

    @Override
    public String toString() {
        return name().substring("PRIORITY_".length());
    }
}
