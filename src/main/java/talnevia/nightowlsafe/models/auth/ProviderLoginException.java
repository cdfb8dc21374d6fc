/*
 * Narrower ProviderAuthException; a catch of either parent also takes it, so list its catch first.
 */
package talnevia.nightowlsafe.models.auth;

import talnevia.nightowlsafe.services.identity.AuthIdentity;

public class ProviderLoginException extends ProviderAuthException {

    public ProviderLoginException(AuthIdentity identity, Exception e) {
        super(identity, e);
    }

}
