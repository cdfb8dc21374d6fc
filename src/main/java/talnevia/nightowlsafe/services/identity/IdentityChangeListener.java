package talnevia.nightowlsafe.services.identity;

import android.app.Activity;

/**
 * Receives identity changes and errors together with the activity involved.
 */
public interface IdentityChangeListener {
    /**
     * Called when an Identity Provider has finished successfully.
     * @param activity The activity to notify.
     * @param identity A controller to obtain more information about the user's federated identity.
     */
    void onIdentityChanged(Activity activity, AuthIdentity identity);

    /**
     * Called from an Identity Provider to indicate an error.
     * @param activity The activity associated with the error.
     * @param identity The identity controller associated with the error.
     * @param cause The error that occurred.
     */
    void onIdentityError(Activity activity, AuthIdentity identity, Exception cause);
}
