package talnevia.nightowlsafe.services.identity;

/**
 * A callback interface for sign in results.
 */
public interface SignInCallback {
    /**
     * @param identity provider state that is valid and ready to be used.
     */
    void onSignInSuccess(AuthIdentity identity);

    /**
     * @param identity provider state that was not valid.
     * @param message The error.
     */
    void onSignInError(AuthIdentity identity, Exception message);
}
