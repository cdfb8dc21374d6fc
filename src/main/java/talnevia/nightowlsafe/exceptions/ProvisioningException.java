package talnevia.nightowlsafe.exceptions;

import talnevia.nightowlsafe.models.provisioning.ConnectionResult;

/**
 * Carries the ConnectionResult of the failed attempt for callers to inspect; it is stored as
 * given, including null.
 */
public class ProvisioningException extends Exception {

    private ConnectionResult provisioning;

    public ProvisioningException(String detailMessage, ConnectionResult provisioning) {
        super(detailMessage);
        this.provisioning = provisioning;
    }

    /**
     * Uses a fixed Wi-Fi message when the caller supplies none.
     */
    public ProvisioningException(ConnectionResult provisioning){
        this("Could not connect to Wi-Fi", provisioning);
    }

    public ConnectionResult getProvisioning() {
        return provisioning;
    }
}
