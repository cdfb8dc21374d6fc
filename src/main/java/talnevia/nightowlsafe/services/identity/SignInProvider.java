package talnevia.nightowlsafe.services.identity;

import android.app.Activity;
import android.view.View;

/**
 * Defines the interface controlling the behavior of an identity provider. Do not neglect to register
 * your provider with {@link IdentityService#registerProvider(Class)}
 */
public interface SignInProvider extends AuthIdentity {
    /**
     * @param from The parent activity.
     * @param to The container view.
     * @param signInResultsHandler SignInCallback Called upon sign-in failed/completed.
     */
    void signIn(Activity from, View to, SignInCallback signInResultsHandler);
}
