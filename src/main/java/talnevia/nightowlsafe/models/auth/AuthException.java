/*
 * Checked exception that wraps a cause together with the AuthIdentity involved, kept protected for
 * subclasses.
 */
package talnevia.nightowlsafe.models.auth;

import talnevia.nightowlsafe.services.identity.AuthIdentity;

public class AuthException extends Exception {
    protected final AuthIdentity identity;
    public AuthException(AuthIdentity identity, Exception e) {
        super(e);
        this.identity = identity;
    }
}
