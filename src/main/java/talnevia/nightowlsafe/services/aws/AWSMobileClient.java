/*
 * Holds the process-wide AWS client that owns the Cognito identity service and the
 * push-notification objects, and drives push-endpoint registration through RxJava chains.
 * initialize must run before the static helpers, since they reach the push manager through
 * getInstance. syncPushEndpoint initialises push, waits for registration and registers the
 * endpoint; on "SUCCESS" it may add the stored endpoint ARN to the user's subscriptions on the
 * server. fetchEndpointStatus (at sign-out) refreshes the endpoint and then removes it from the
 * user's subscriptions. Endpoint ARNs are shared with
 * DeviceStatusParser through the preferences file named after its class.
 */
package talnevia.nightowlsafe.services.aws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import butterknife.BindString;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Regions;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.adapters.AwsConfig;
import talnevia.nightowlsafe.models.prefs.TokenPrefs;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.services.google.notifications.DeviceStatusParser;
import talnevia.nightowlsafe.services.google.notifications.PushClient;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.services.identity.IdentityService;
import timber.log.Timber;

public class AWSMobileClient {

    // Minimalist initialization
    private static volatile AWSMobileClient instance;

    /**
     * Returns null until initialize or setInstance has run.
     */
    public static AWSMobileClient getInstance() {
        return instance;
    }

    // Builder Pattern
    public static class Builder {
        private Context context;
        private String poolId;
        private Regions region;
        private ClientConfiguration clientConfiguration;
        private IdentityService identityService;

        public Builder(Context context) {
            // Only the application context is kept, so the client never holds on to an activity.
            this.context = context.getApplicationContext();
        }

        public Builder setClientConfiguration(ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        public Builder setRegion(Regions region) {
            this.region = region;
            return this;
        }

        public Builder setPoolId(String poolId) {
            this.poolId = poolId;
            return this;
        }

        public Builder setIdentityService(IdentityService identityService) {
            this.identityService = identityService;
            return this;
        }

        public AWSMobileClient build() {
            return new AWSMobileClient(context, poolId, region, identityService,
                            clientConfiguration);
        }
    }

    public static void initialize(Context context) {
        // Only the first call builds the client; later calls leave the existing instance in place
        // and just log.
        if (getInstance() == null) {
            Timber.d("Initializing AWS Mobile Client...");

            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setUserAgent(AwsConfig.cognitoPoolId);

            IdentityService identityService = new IdentityService(context, clientConfiguration,
                    AwsConfig.cognitoConfig);
            // The auth provider is registered on the identity service before the client is built
            // around that service.
            registerAuthService(identityService);

            AWSMobileClient.setInstance(
                new AWSMobileClient.Builder(context)
                .setRegion(AwsConfig.cognitoRegion)
                .setPoolId(AwsConfig.identityPoolId)
                .setIdentityService(identityService)
                .setClientConfiguration(clientConfiguration)
                .build());
        }

        Timber.d("AWS Mobile Client is OK");
    }

    private IdentityService identityService;
    private ClientConfiguration clientConfiguration;
    private PushClient pushClient;
    private DeviceStatusParser pushManager;

    private AWSMobileClient(Context context, String poolId, Regions region,
                            IdentityService identityService, ClientConfiguration clientConfiguration) {

        this.identityService = identityService;
        this.clientConfiguration = clientConfiguration;
        new AWSMobileClient_ViewBinding(this, context);
        // The push objects are created eagerly. Creating the notification channel, with the
        // localized name and description, is the constructor's last step.
        this.pushClient = new PushClient(context, AwsConfig.bucketName);

        this.pushManager = new DeviceStatusParser(
                context,
                pushClient,
                identityService.getCredentialsProvider(),
                AwsConfig.queueArn,
                clientConfiguration,
                AwsConfig.topicArn,
                AwsConfig.noScopes,
                AwsConfig.serviceRegion);

        pushManager.createNotificationChannel(context,
                context.getString(R.string.default_channel_name),
                context.getString(R.string.default_channel_description));
    }

    public static void setInstance(AWSMobileClient instance) {
        AWSMobileClient.instance = instance;
    }

    private static void registerAuthService(IdentityService identityService) {
        identityService.registerProvider(AuthService.class);
    }

    public IdentityService getIdentityService() {
        return this.identityService;
    }

    public PushClient getPushClient() {
        return pushClient;
    }

    public DeviceStatusParser getPushManager() {
        return pushManager;
    }


    /**
     * These messages stay null until AWSMobileClient_ViewBinding assigns them from string
     * resources.
     */
    @BindString(R.string.error_push_registration_failed) String alertPushRegistrationFailed;
    @BindString(R.string.mobile_notification_update_failed) String errorMobileNotificationUpdateFailed;

    private static SingleSource removeEndpointSubscription(AppActivityBase activity, String endpointArn) {
        return activity.getAwsService().removeSubscription(endpointArn);
    }

    private void onPushRegistered(AppActivityBase activity, Boolean forceLogin, String result) {
        // "SUCCESS" is the value registerForPush returns on success. Any other text, including an
        // exception message, only triggers the toast, and a null message would throw here.
        if (!result.equals("SUCCESS")) {
            Toast.makeText(activity.getApplicationContext(),
                    alertPushRegistrationFailed, Toast.LENGTH_SHORT).show();
            return;
        }

        TokenPrefs prefsWrapper = new TokenPrefs(activity.getApplicationContext());
        SharedPreferences prefs = activity.getSharedPreferences(
                DeviceStatusParser.class.getName(), Context.MODE_PRIVATE);
        // Reads the ARN from the preferences file named after DeviceStatusParser. An empty value
        // means no endpoint is stored, and nothing is sent.
        String endpointArn = prefs.getString("endpointArn", "");

        if (endpointArn.compareTo("") == 0) {
            return;
        }

        // The server is updated only when TokenPrefs flags a new token or the caller forces it;
        // onEndpointUpdated clears that flag after a 200 response.
        if (prefsWrapper.getNewToken() || forceLogin) {
            // send the stored endpoint to the server
            String newToken = AppContainer.getAuthService().getToken();
            endpointArn = prefs.getString("endpointArn", "");
            // A null auth token also skips the update.
            if (newToken != null && !"".equals(endpointArn)) {
                activity.getAwsService().addSubscription(endpointArn)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onEndpointUpdated(activity, response),
                                e -> {onEndpointError(activity, e);});
            }
        }
    }

    private void onRegistrationError(AppActivityBase activity, Throwable e) {
        Timber.e(e);
        Toast.makeText(activity.getApplicationContext(),
                alertPushRegistrationFailed, Toast.LENGTH_SHORT).show();
    }

    private static String registerPushToken() {
        AWSMobileClient client = AWSMobileClient.getInstance();
        DeviceStatusParser pushManager = client.getPushManager();
        String result;
        if (pushManager.isRegistered()) {
            try {
                // Unlike registerForPush, this marks the registration as not new and refreshes the
                // existing endpoint with the current device token. It returns "SUCCESS", the
                // exception message, or the fixed failure text when the device is not registered.
                pushManager.setNewRegistration(false);
                pushManager.refreshEndpoint(pushManager.getDeviceToken());
                result = "SUCCESS";
            } catch (AmazonClientException e) {
                result = e.getMessage();
            }
        } else {
            result = "Failed to register for push notifications.";
        }

        return result;
    }

    private static Boolean isPushRegistered(DeviceStatusParser manager, Long tick) {
        return manager.isRegistered();
    }

    // completes at once when registered, else checks again after five seconds
    private static SingleSource<Boolean> awaitRegistration(DeviceStatusParser manager) {
        // The Boolean produced here is what registerForPush receives, so a device still
        // unregistered after the wait ends with the failure text.
        return manager.isRegistered()
                ? Single.just(true)
                : Single.timer(5L, TimeUnit.SECONDS)
                        .map(tick -> isPushRegistered(manager, tick));
    }

    private String registerForPush(Boolean registered) {
        String result;
        // registered comes from awaitRegistration. When it is true, the registration
        // is marked new and the endpoint is registered with the device token; an
        // AmazonClientException's message replaces "SUCCESS".
        if (registered) {
            try {
                pushManager.setNewRegistration(true);
                pushManager.registerEndpoint(pushManager.getDeviceToken());
                result = "SUCCESS";
            } catch (AmazonClientException e) {
                result = e.getMessage();
            }
        } else {
            result = "Failed to register for push notifications.";
        }

        return result;
    }

    private static DeviceStatusParser initPushManager() {
        final AWSMobileClient client = AWSMobileClient.getInstance();
        // If initialize has not run, client is null and this line throws a NullPointerException.
        DeviceStatusParser pushManager = client.getPushManager();
        pushManager.init();

        return pushManager;
    }

    @SuppressLint("CheckResult")
    public void syncPushEndpoint(AppActivityBase activity, Boolean forceLogin) {
        // The steps run in order: initPushManager, awaitRegistration, registerForPush, then
        // onPushRegistered with the message or onRegistrationError with any exception. The value
        // returned by the final call is not kept, which is what the CheckResult suppression
        // covers.
        Observable.fromCallable(AWSMobileClient::initPushManager)
                .flatMapSingle(AWSMobileClient::awaitRegistration)
                .map(this::registerForPush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> onPushRegistered(activity, forceLogin, msg),
                        e -> {onRegistrationError(activity, e);});
    }

    private static SingleSource getStoredEndpoint(AppActivityBase activity, String msg) {
        SharedPreferences prefs = activity.getSharedPreferences(
                DeviceStatusParser.class.getName(), Context.MODE_PRIVATE);
        // The msg argument is not consulted; the lookup returns whatever ARN is stored, or an
        // empty string when none is.
        String endpointArn = prefs.getString("endpointArn", "");

        return Single.just(endpointArn);
    }

    @SuppressLint("CheckResult")
    public Single<StatusResponse> fetchEndpointStatus(AppActivityBase activity) {

        // The ARN read ignores registerPushToken's message, so removeEndpointSubscription receives
        // the stored ARN, possibly empty, even after a failed refresh.
        return Single.fromCallable(AWSMobileClient::registerPushToken)
                .flatMap((Function) ((Function<String, SingleSource>) msg -> getStoredEndpoint(activity, msg)))
                .flatMap((Function<String, SingleSource<? extends StatusResponse>>) arn -> {return removeEndpointSubscription(activity, arn);});
    }

    private void onEndpointUpdated(AppActivityBase activity, StatusResponse response) {

        // Only HTTP 200 clears the new-token flag. Any other status leaves it set, so a later
        // onPushRegistered sends the update again.
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            TokenPrefs prefsWrapper = new TokenPrefs(activity.getApplicationContext());
            prefsWrapper.setNewToken(false);
            Timber.d("SNS ARN updated successfully.");
        } else {
            Timber.e((errorMobileNotificationUpdateFailed + ": Status=" + response.getStatus()));
            Toast.makeText(activity.getApplicationContext(),
                    errorMobileNotificationUpdateFailed, Toast.LENGTH_LONG).show();
        }
    }

    private void onEndpointError(AppActivityBase activity, Throwable e) {
        Timber.e(e);
        // The activity's dialog is dismissed before the toast; the success path in
        // onEndpointUpdated does not do this.
        activity.dismissDialog();
        Toast.makeText(activity.getApplicationContext(),
                errorMobileNotificationUpdateFailed, Toast.LENGTH_LONG).show();
    }
}
