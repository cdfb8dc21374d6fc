package talnevia.nightowlsafe.services.identity;

public class AuthException extends Exception {

    /**
     * Set only by the constructor, and still null if null was passed.
     */
    private String userId = null;

    /**
     * What went wrong, e.g. "ERR_EMAIL_ADDR_IN_USE"; null unless the constructor was given one.
     */
    private String errorCode = null;

    /**
     * Creates a flavor of the exception that holds the user's ID.
     */
    AuthException(String userId, String message) {
        super(message);
        this.userId = userId;
    }

    /**
     * Creates a flavor that also holds an error code that callers can tell apart.
     */
    AuthException(String userId, String message, String errorCode) {
        this(userId, message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the user's ID.
     */
    public String getUserId() {
        return userId;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
