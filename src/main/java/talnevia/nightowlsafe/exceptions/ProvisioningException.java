/*
 * Checked exception that pairs a message with a ConnectionResult, so a handler can inspect the
 * result of the failed attempt. The one-argument constructor supplies a fixed Wi-Fi message.
 */
package talnevia.nightowlsafe.exceptions;

import talnevia.nightowlsafe.models.provisioning.ConnectionResult;

public class ProvisioningException extends Exception {

    /**
     * Stored as given; null is not rejected.
     */
    private ConnectionResult connectionResult;

    public ProvisioningException(String detailMessage, ConnectionResult connectionResult) {
        super(detailMessage);
        this.connectionResult = connectionResult;
    }

    public ProvisioningException(ConnectionResult connectionResult){
        this("Could not connect to Wi-Fi", connectionResult);
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }
}
