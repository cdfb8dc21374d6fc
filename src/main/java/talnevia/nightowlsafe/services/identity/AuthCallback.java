/*
 * Declares a two-method callback that receives either a text message or an exception.
 */
package talnevia.nightowlsafe.services.identity;

public interface AuthCallback {
    void onMessage(String message);
    void onError(Exception ex);
}
