package talnevia.nightowlsafe.services.identity;

/**
 * Defines the session object used to managing user authentication.
 */
public interface AuthIdentity {

    /**
     * @return The token of the session.
     */
    String getToken();

    /***
     * @return The refresh token.
     */
    String getRefreshToken();

    /**
     * Gets the identity provider key for this provider.
     * @return A string.
     */
    String getProviderKey();

    /**
     * Returns the provider name.
     * @return A string.
     */
    String getProviderName();

    /**
     * Clears the access token and other sensitive information contained within the session.
     */
    void clearSession();

    /**
     * @return A URL string to the user's image (avatar). This can be null.
     */
    String getImageUrl();

    /**
     * Fetches the logged-in user's information.
     */
    void loadUserInfo();
}
