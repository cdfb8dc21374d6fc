package talnevia.nightowlsafe.services.identity;

public class AuthException extends Exception {

    /**
     * Set only by the constructor, and still null if null was passed.
     */
    private String userId = null;

    /**
     * Creates a flavor of the exception that holds the user's ID.
     */
    AuthException(String userId, String message) {
        super(message);
        this.userId = userId;
    }

    /**
     * Returns the user's ID.
     */
    public String getUserId() {
        return userId;
    }
}
