package talnevia.nightowlsafe.services.provisioning;

import talnevia.nightowlsafe.models.provisioning.ConnectionResult;

public interface ProvisioningCallback {

    /**
     * Informational messages for the provisioning UI.
     *
     * @param message The message.
     */
    void onMessage(final String message);

    /**
     * Delivers the provisioning outcome as a ConnectionResult.
     */
    void onProvisioned(final ConnectionResult result);
}
