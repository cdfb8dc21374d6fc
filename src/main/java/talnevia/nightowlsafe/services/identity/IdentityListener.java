/*
 * Receives the sign-in and sign-out events that IdentityService broadcasts to its registered
 * listeners.
 */
package talnevia.nightowlsafe.services.identity;

public interface IdentityListener {
    void onSignedIn();
    void onSignedOut();
}
