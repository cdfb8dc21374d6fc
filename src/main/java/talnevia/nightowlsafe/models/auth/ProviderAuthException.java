/*
 * AuthException subtype that callers can catch apart from other AuthException cases.
 */
package talnevia.nightowlsafe.models.auth;

import talnevia.nightowlsafe.services.identity.AuthIdentity;

public class ProviderAuthException extends AuthException {

    public ProviderAuthException(AuthIdentity identity, Exception e) {
        super(identity, e);
    }
}
