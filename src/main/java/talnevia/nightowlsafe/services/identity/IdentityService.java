package talnevia.nightowlsafe.services.identity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSBasicCognitoIdentityProvider;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import talnevia.nightowlsafe.models.auth.CognitoConfig;
import talnevia.nightowlsafe.models.auth.ProviderAuthException;
import talnevia.nightowlsafe.models.auth.ProviderLoginException;
import talnevia.nightowlsafe.utils.ThreadUtils;

import timber.log.Timber;

/**
 * Manages federated identity and user session for the application.
 * <p>
 * Register identity providers via {@link #registerProvider(Class)}
 */
public class IdentityService {
    /**
     * Shared pool for credential refresh and user-info work. Up to four tasks run at
     * once, so queued tasks may overlap and finish out of submit order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final List<Class<? extends SignInProvider>> providerClasses = new LinkedList<>();
    /**
     * Volatile because it is written on the caller's thread and read on pool threads, including
     * inside RefreshingCognitoProvider.refresh().
     */
    private volatile AuthIdentity currentSession = null;
    /**
     * Listeners are notified while holding this set's own lock.
     */
    private final HashSet<IdentityListener> listeners = new HashSet<>();
    private Bitmap userImage = null;
    /**
     * Callers keep this holder for good, while the Cognito provider inside it is replaced on each
     * federation.
     */
    public final CredentialsHolder credentialsProvider;
    private SignInResultAdapter signInAdapter;
    private final Context appContext;
    private final ClientConfiguration clientConfig;
    private final CognitoConfig settings;


    /**
     * Initializes the identity service.
     * @param context The current context.
     * @param clientConfiguration Client configuration.
     * @param awsConfig The backend configuration for AWS services.
     */
    public IdentityService (final Context context,
                            final ClientConfiguration clientConfiguration,
                            final CognitoConfig awsConfig) {
        Timber.d("IdentityManager init");
        appContext = context.getApplicationContext();
        settings = awsConfig;
        clientConfig = clientConfiguration;
        credentialsProvider = new CredentialsHolder();
        // Installs a provider with no logins, so the holder has a provider as soon as the
        // constructor returns.
        initCredentials(appContext, clientConfig);
    }

    /**
     * Builds a new provider pair on every call, so each federation starts from fresh provider
     * state instead of the previous one's.
     */
    private void initCredentials(final Context context, final ClientConfiguration clientConfig) {
        RefreshingCognitoProvider cp = new RefreshingCognitoProvider(null,
                settings.getIdentityPoolId(),
                clientConfig,
                settings.getRegion());

        setCognitoProvider(new SecureCredentialsProvider(context,
                cp,
                settings.getRegion(),
                clientConfig));
    }

    private void setCognitoProvider(@NonNull CognitoCredentialsProvider provider) {
        credentialsProvider.setProvider(provider);
    }

    /**
     * Blocking network read, so call it only off the main thread. A null URL or an I/O failure
     * leaves userImage null. decodeStream also returns null for data it cannot decode.
     */
    private void prefetchUserImage(String imageUrl) {
        if (imageUrl == null) {
            userImage = null;
            return;
        }

        try {
            InputStream is = new URL(imageUrl).openStream();
            userImage = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            Timber.w(e, "Failed to prefetch user image: %s", imageUrl);
            userImage = null;
        }
    }

    /**
     * Refreshes AWS credentials using specified provider name and authentication token. This gets
     * your app credentials from AWS by using the F.I. session you acquired.
     * @param logins A map of logins that may contain one or more providers.
     */
    private void refreshCredentials(final Map<String, String> logins) {

            // Obtains new AWS credentials.
            // Does not cause credentials provider to get the credentials (lazy).
            CognitoCredentialsProvider provider = credentialsProvider.getProvider();
            // Dropping cached credentials and identity first keeps refresh() from handing back the
            // previous ones.
            provider.clear();
            provider.withLogins(logins);

            // Actually obtain credentials.
        Timber.d("refresh credentials");

            // Blocking network call. Exceptions propagate to onCredentialsRefreshed, which reports
            // them as a Cognito error.
            provider.refresh();


            Timber.d("Cognito ID: %s", provider.getIdentityId());
            Timber.d("Cognito Credentials: %s", provider.getCredentials());
            // Stores the expiration time in the SDK's shared preferences.
            appContext.getSharedPreferences("com.amazonaws.android.auth", Context.MODE_PRIVATE)
                    .edit()
                    .putLong(provider.getIdentityPoolId() + ".expirationDate", System.currentTimeMillis() + 510000L)
                    .apply();

    }

    /**
     * Retrieves AWS credentials based on the session information gathered by the provider and
     * notifies the sign-in adapter and the listeners.
     * <p>
     * Note: Invoked on background thread (see {@link #federateWithProvider(AuthIdentity)}
     *
     * @param logins A map of logins that may contain one or more providers.
     */
    @WorkerThread
    private void onCredentialsRefreshed(final Map logins) {
        // Any exception, runtime ones included, takes the error path. signInAdapter must already
        // be set by setSignInResultHandler, or either path throws NullPointerException.
        try {
            refreshCredentials(logins);
        } catch (Exception ex) {
            // Credentials could not be refreshed.
            signInAdapter.onCognitoError(ex);
            return;
        }

        signInAdapter.onCognitoSuccess();
        // Runs on a pool thread under the set lock, so a listener that blocks delays all the
        // others.
        synchronized (listeners) {
            for(IdentityListener listener : listeners) {
                listener.onSignedIn();
            }
        }
    }
    /***
     * Loads the user's info and image.
     * @param onComplete Called on the main thread once the user info has been retrieved.
     */
    @WorkerThread
    private void fetchUserInfo(AuthIdentity session, Runnable onComplete) {
        // Both steps block. onComplete still runs on the main thread when the image could not be
        // loaded.
        Timber.d("Retrieving user info and image from identity provider.");
        // Ask the current identity provider for user info.
        session.loadUserInfo();

        Timber.d("Loading user image from image url.");
        // Loads and converts the image from its URL.
        prefetchUserImage(session.getImageUrl());

        // Performs post-initialization processes on main thread.
       ThreadUtils.runOnMainThread(onComplete);
    }

    /**
     * Clears the user's session and broadcasts the sign-out event.
     */
    private void signOutInternal() {
        // Requires currentSession to be non-null. Because the field is nulled before notifying,
        // listeners see no session.
        currentSession.clearSession();
        credentialsProvider.getProvider().clear();
        currentSession = null;
        synchronized (listeners) {
            for (IdentityListener listener : listeners) {
                listener.onSignedOut();
            }
        }
    }

    /**
     * Same holder as getCredentialsHolder, typed as the SDK interface.
     */
    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Registers a new identity provider.
     * @param clazz An implementation of SignInProvider.
     */
    public void registerProvider(@NonNull Class<? extends SignInProvider> clazz) {
        providerClasses.add(clazz);
    }

    /**
     * @param session The current session.
     */
    public void federateWithProvider(AuthIdentity session) {
        // Federates the session and refreshes the credentials in a background operation.
        Timber.d("federateWithProvider");
            // Single-entry map, e.g. {providerKey -> token}.
            final Map logins = new HashMap<String, String>();

            logins.put(session.getProviderKey(), session.getToken());
            // Set before the task is queued so that refresh() and onCognitoSuccess read this
            // session.
            currentSession = session;
            // Replaces the provider in the holder, and any earlier provider is discarded.
            initCredentials(appContext, clientConfig);
            // Returns at once. The outcome arrives through signInAdapter on a pool thread.
            executor.submit(() -> {
                onCredentialsRefreshed(logins);
            });
    }

    /**
     * Federates the user-pool session of a signed-in user. Once the identity pool has answered, the
     * user info is fetched and onComplete runs on the main thread; a failure is only logged.
     */
    public void initialize(final AuthService authService, final Runnable onComplete) {
        // The handler must be set before federating, since the result is reported through it.
        setSignInResultHandler(new SignInCallback() {
            @Override
            public void onSignInSuccess(AuthIdentity identity) {
                fetchUserInfoAsync(identity, onComplete);
            }

            @Override
            public void onSignInError(AuthIdentity identity, Exception ex) {
                Timber.e(ex, "Could not federate the user-pool session.");
            }
        });
        federateWithProvider(authService);
    }

    /**
     * Reads the identity id on a pool thread; the callback hears it, or the error, on the main
     * thread.
     */
    public void getUserID(final AuthCallback callback) {
        UserIdRequest request = new UserIdRequest();
        request.service = this;
        request.callback = callback;
        executor.submit(request);
    }

    /**
     * Fetches the user's information asynchronously.
     */
    public void fetchUserInfoAsync(final AuthIdentity session, final Runnable onComplete) {
        executor.submit(() -> fetchUserInfo(session, onComplete));
    }
    /**
     * @param signInProviderResultHandler The handler to be wrapped by the sign in result adapter.
     */
    public void setSignInResultHandler(final SignInCallback signInProviderResultHandler) {
        if(signInProviderResultHandler == null) {
            throw new IllegalArgumentException("signInProviderResultHandler cannot be null.");
        }

        // Wrapping means a provider success goes through federation before this handler hears of
        // it.
        this.signInAdapter = new SignInResultAdapter(signInProviderResultHandler);
    }
    /**
     * Clears current session and user info. This method DOES NOT sign-out of third-party signIn providers.
     */
    public void signOut() {
        Timber.d("Signing out...");
        // Does nothing when no one is signed in. Otherwise the session is cleared before this
        // returns, so a sign-in that follows keeps its own session and credentials.
        if(currentSession != null) {
            signOutInternal();
        }
    }

    /**
     * Returns the credentials holder which delegates to the Cognito credentials provider.
     */
    public CredentialsHolder getCredentialsHolder() {
        return credentialsProvider;
    }

    /**
     * Returns the sign in result handler associated with this identity manager.
     */
    public SignInResultAdapter getSignInAdapter() {
        return signInAdapter;
    }

    /**
     * This ResultAdapter passes sign-in results to the identity manager so it can get credentials
     * and notify the caller.
     */
    class SignInResultAdapter implements SignInCallback {
        private final SignInCallback handler;

        private SignInResultAdapter(SignInCallback handler) {
            this.handler = handler;
        }



        private void onCognitoSuccess() {
            Timber.d("SignInProviderResultAdapter.onCognitoSuccess()");
            handler.onSignInSuccess(currentSession);
        }

        private void onCognitoError(Exception exception) {
            Timber.e(exception, "SignInProviderResultAdapter.onCognitoError()");
            // Captured first so the error still names the failed session even after sign-out
            // clears the field.
            AuthIdentity session = currentSession;
            IdentityService.this.signOut();
            handler.onSignInError(session, new ProviderLoginException(session,exception));
        }

        @Override
        public void onSignInSuccess(AuthIdentity identity) {
            Timber.d("SignInProviderResultAdapter.onSuccess(): %s provider sign-in succeeded.", identity.getProviderName());
            // A provider success is not final yet. The wrapped handler hears onSignInSuccess only
            // after the Cognito refresh succeeds.
            federateWithProvider(identity);
        }

        @Override
        public void onSignInError(final AuthIdentity identity, Exception ex) {
            Timber.e(ex, "SignInProviderResultAdapter.onError(: %s provider error. %s", identity.getProviderName(), ex.getMessage());
            // Provider failures are wrapped in ProviderAuthException and Cognito failures in
            // ProviderLoginException, so handlers can tell them apart.
            handler.onSignInError(identity,new ProviderAuthException(identity,ex));
        }
    }

    /**
     * Identity provider which puts the current session's refresh token into the logins on refresh.
     */
    private class RefreshingCognitoProvider extends AWSBasicCognitoIdentityProvider {
        RefreshingCognitoProvider(String accountId, String identityPoolId, ClientConfiguration clientConfiguration, Regions region) {
            super(accountId, identityPoolId, clientConfiguration);
            this.cib.setRegion(Region.getRegion(region));
        }


        @Override
        public String refresh() {
            Timber.d("Refreshing token...");

                // Puts the token that the session's getRefreshToken returns (the ID token, refreshed
                // when it has expired) under the same provider key, replacing the one stored by
                // federateWithProvider. With no session, the logins stay as they
                // are.
                if (currentSession != null) {
                    String refreshToken = currentSession.getRefreshToken();
                    getLogins().put(currentSession.getProviderKey(), refreshToken);
                }
                return super.refresh();

        }
    }

    /**
     * A credentials provider that delegates to another.
     */
    public class CredentialsHolder implements AWSCredentialsProvider {
        /**
         * Volatile because it is replaced on the caller's thread and read by pool threads.
         */
        private volatile CognitoCredentialsProvider provider;

        public CredentialsHolder() {
        }

        /**
         * Returns the underlying credentials provider.
         */
        public CognitoCredentialsProvider getProvider() {
            return provider;
        }

        /**
         * Sets the Cognito credentials provider on the holder instance.
         */
        public void setProvider(CognitoCredentialsProvider provider) {
            this.provider = provider;
        }

        /**
         * Gets AWS credentials from the underlying provider.
         */
        @Override
        public AWSCredentials getCredentials() {
            // The IdentityService constructor always sets a provider, so this delegates to
            // whichever provider is current.
            return provider.getCredentials();
        }

        /**
         * Refreshes AWS credentials of the underlying provider.
         */
        @Override
        public void refresh() {
            provider.refresh();
        }
    }
}
