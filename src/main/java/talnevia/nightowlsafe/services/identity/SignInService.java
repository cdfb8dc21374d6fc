/*
 * Starts a sign-in with a registered provider and passes its result to a caller's handler on the
 * main thread. A caller first calls setSignInHandler, which stores the activity and gives
 * IdentityService an adapter that forwards to the handler. signInWith then looks up the provider
 * and calls its signIn. The provider reports to IdentityService's own adapter, so federation runs
 * before the caller's handler hears the outcome. getInstance and reset read and clear a shared
 * static instance under the class lock.
 */
package talnevia.nightowlsafe.services.identity;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import talnevia.nightowlsafe.models.auth.IdentityProvider;
import talnevia.nightowlsafe.utils.ThreadUtils;

public class SignInService {
    private static volatile SignInService instance;
    private Map<IdentityProvider, SignInProvider> providers;
    private IdentityService identityManager;
    /**
     * The global identity listener.
     */
    private volatile IdentityChangeListener listener;
    private ActivityResultAdapter signInAdapter;

    public static synchronized SignInService getInstance() {
        return instance;
    }

    /**
     * Never returns null: an unmapped provider throws IllegalArgumentException with the enum
     * constant's name.
     */
    private SignInProvider getProvider(IdentityProvider provider) {
        SignInProvider signInProvider = providers.get(provider);
        if (signInProvider == null) {
            throw new IllegalArgumentException("No such provider : " + provider.name());
        }
        return signInProvider;
    }

    /**
     * Resets the singleton instance.
     */
    public static synchronized void reset() {
        instance = null;
    }


    /**
     * Sets the result handler for the given activity.
     *
     * @param handler The sign-in result handler.
     */
    public void setSignInHandler(Activity activity, final SignInCallback handler) {
        // The handler is wrapped twice: here in ActivityResultAdapter, then again by
        // IdentityService in its SignInResultAdapter. Calling this again replaces both the stored
        // activity and the adapter in IdentityService.
        this.signInAdapter = new ActivityResultAdapter(activity, handler);
        identityManager.setSignInResultHandler(this.signInAdapter);
    }

    /**
     * Requires setSignInHandler to have been called first, since signInAdapter supplies the
     * activity.
     */
    public void signInWith(IdentityProvider provider, View container) {
        SignInProvider signInProvider = getProvider(provider);
        // The provider gets IdentityService's adapter, not signInAdapter, so a success is
        // federated for credentials before it reaches the handler.
        signInProvider.signIn(signInAdapter.getActivity(), container, identityManager.getSignInAdapter());
    }


    /**
     * Gets the global identity listener.
     */
    public IdentityChangeListener getListener() {
        return listener;
    }

    /**
     * Returns the identity manager.
     */
    public IdentityService getIdentityManager() {
        return identityManager;
    }


    /**
     * Passes sign-in results to the given handler on the main thread and holds the activity
     * used for signing in.
     */
    private class ActivityResultAdapter implements SignInCallback {
        private final SignInCallback handler;
        private final Activity activity;

        private ActivityResultAdapter(Activity activity, final SignInCallback handler) {
            this.handler = handler;
            this.activity = activity;
        }

        private void notifySuccess(AuthIdentity session) {
            handler.onSignInSuccess(session);
        }

        private void notifyError(AuthIdentity session, Exception ex) {
            handler.onSignInError(session, ex);
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * Results may come from a worker thread, so each one is posted to the main thread before
         * the wrapped handler sees it.
         */
        @Override
        public void onSignInSuccess(AuthIdentity session) {
            ThreadUtils.runOnMainThread(() -> notifySuccess(session));
        }

        @Override
        public void onSignInError(AuthIdentity session, Exception e) {
            ThreadUtils.runOnMainThread(() -> notifyError(session, e));
        }
    }
}
