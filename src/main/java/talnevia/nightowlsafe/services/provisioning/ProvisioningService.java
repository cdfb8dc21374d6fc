/*
 * Talks over HTTP to a device being set up, from the version check through Wi-Fi profile upload to
 * final confirmation. Every call first turns a credential into a Basic auth header. The version
 * that detectVersion reports picks which endpoint set confirmProvisioning and addProfile use, so
 * callers need it before either call. Each public method returns an Observable that subscribes on
 * the IO scheduler. Only the availability check goes through the owning activity rather than the
 * device.
 */
package talnevia.nightowlsafe.services.provisioning;

import android.util.Base64;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.models.provisioning.DeviceVersion;
import talnevia.nightowlsafe.models.provisioning.NetworkPriority;
import talnevia.nightowlsafe.models.provisioning.WifiConfig;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;

public class ProvisioningService {
    /**
     * Used only by isDeviceAvailable, to reach the activity's service.
     */
    private final AddDeviceActivity activity;
    /**
     * Built once in the constructor and shared by every request method.
     */
    private ProvisioningApi api;

    public ProvisioningService(AddDeviceActivity activity) {
        this.activity = activity;

        // init retrofit2 api instance; the device's address comes from the nowlsafe.device.url setting
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("nowlsafe.device.url", "https://iot.provisioning.example"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ProvisioningApi.class);
    }

    private static String formatStatus(Response response) {
        // Locale.ENGLISH keeps the digits ASCII, so a 200 response with message "OK" always yields
        // "200 OK".
        return String.format(Locale.ENGLISH, "%d %s", response.code(), response.message());
    }

    private static String formatStatusLine(Response response) {
        return String.format(Locale.ENGLISH, "%d %s", response.code(), response.message());
    }

    // the same value is sent as both user name and password
    private String basicAuthHeader(String originalCredentials) {
        byte[] originalCredentialsBytes = new byte[0];
        try {
            // For credential "abc" the encoded pair is "abc:abc", giving the header "Basic
            // YWJjOmFiYw==".
            String legacyCreds = originalCredentials + ":" + originalCredentials;
            originalCredentialsBytes = legacyCreds.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // NO_WRAP keeps the Base64 text on one line, as a header value must be.
        return "Basic " + Base64.encodeToString(originalCredentialsBytes, Base64.NO_WRAP);
    }

    /**
     * Wraps the result in Observable.just so it can feed flatMap in detectVersion.
     */
    private static ObservableSource<DeviceVersion> parseDeviceVersion(String response) {
        DeviceVersion version = DeviceVersion.UNKNOWN;
        // The "1.0" substring test runs first, so a reply containing both "1.0" and "2.0" maps to
        // R1. "R2.0" maps to R2, and a reply such as "3.0" stays UNKNOWN.
        if (response.equals("R1.0") || response.contains("1.0")) {
            version = DeviceVersion.R1;
        } else if (response.equals("R2.0") || response.equals("2.0") ||
                response.contains("2.0")) {
            version = DeviceVersion.R2;
        }
        return Observable.just(version);
    }

    // -----------------------------------------------------------------------
    // public API
    // -----------------------------------------------------------------------
    public Observable<DeviceVersion> detectVersion(String originalCredentials) {
        String basicAuth = basicAuthHeader(originalCredentials);

        // Retrofit's Rx adapter runs the request when subscribed, so subscribeOn puts the network
        // call on an IO thread. No observeOn is applied, so results arrive off the main thread.
        return api.getProductVersion(basicAuth)
                .flatMap(response -> parseDeviceVersion(response))
                .subscribeOn(Schedulers.io());
    }

    // confirm provisioning
    public Observable<String> confirmProvisioning(
            String uniqueName,
            DeviceVersion deviceVersion,
            String originalCredentials) {

        String basicAuth = basicAuthHeader(originalCredentials);
        Observable<Response<Void>> request;
        // UNKNOWN, or any other version, throws here at call time, before an Observable exists, so
        // the error is not delivered through onError.
        switch (deviceVersion) {
            case R1:
                request = api.addUniqueName(basicAuth, uniqueName);
                break;
            case R2:
                // R2 confirmation carries no form fields, so uniqueName is used only for R1.
                request = api.confirmWlanRequest(basicAuth);
                break;
            default:
                throw new IllegalArgumentException(String.format(
                        "Specified device version is not supported: %s", deviceVersion));
        }
        // Response<Void> makes Retrofit emit non-2xx replies too, so a failed confirmation shows
        // up as a status string such as "401 Unauthorized" rather than an error.
        return request.map(response -> formatStatus(response))
                .subscribeOn(Schedulers.io());
    }

    // provision a new network
    public Observable<String> addProfile(
            WifiConfig config,
            DeviceVersion deviceVersion,
            String originalCredentials) {

        String basicAuth = basicAuthHeader(originalCredentials);
        Observable<Response<Void>> request;
        // Both versions send the same four form fields; only the endpoint path differs.
        switch (deviceVersion) {
            case R1:
                request = api.addProfileDetails(
                        basicAuth,
                        config.getSsid(),
                        config.getSecurity(),
                        config.getPassword(),
                        config.getPriority());
                break;
            case R2:
                request = api.addWlanProfile(
                        basicAuth,
                        config.getSsid(),
                        config.getSecurity(),
                        config.getPassword(),
                        config.getPriority());
                break;
            default:
                throw new IllegalArgumentException(String.format(
                        "Specified device version is not supported: %s", deviceVersion));
        }
        return request.map(response -> formatStatusLine(response))
                .subscribeOn(Schedulers.io());
    }

    // Get the current device name.
    public Observable<String> getDeviceName(String originalCredentials) {
        String basicAuth = basicAuthHeader(originalCredentials);
        // The scalars converter hands the plain-text body back unchanged as the device name.
        return api.getDeviceNameParam(basicAuth).subscribeOn(Schedulers.io());
    }

    // see if the device server is available
    public Observable<Boolean> isDeviceAvailable(final String uniqueName) {
        // The only method that also observes on the Android main thread, so subscribers may touch
        // views directly.
        return activity.getAwsService().checkDeviceConnection(uniqueName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each method yields a cold Observable that performs one HTTP request per subscription.
     */
    public interface ProvisioningApi {
        @GET("/param_product_version.txt")
        Observable<String> getProductVersion(
                @Header("Authorization")
                String authorizationHeader);

        /**
         * FormUrlEncoded is required for the Field parameters below to be sent as a form body.
         */
        @FormUrlEncoded
        @POST("/add_profile.html")
        Observable<Response<Void>> addUniqueName(
                @Header("Authorization")
                String authorizationHeader,
                @Field("__SL_P_UAN")
                String uniqueName);

        @FormUrlEncoded
        @POST("/profiles_add.html")
        Observable<Response<Void>> addProfileDetails(
                @Header("Authorization")
                String authorizationHeader,
                @Field("__SL_P_P.A")
                String ssid,
                @Field("__SL_P_P.B")
                WifiSecurity security,
                @Field("__SL_P_P.C")
                String password,
                @Field("__SL_P_P.D")
                NetworkPriority priority);

        @GET("/param_device_name.txt")
        Observable<String> getDeviceNameParam(
                @Header("Authorization")
                String authorizationHeader);

        @FormUrlEncoded
        @POST("/api/1/wlan/profile_add")
        Observable<Response<Void>> addWlanProfile(
                @Header("Authorization")
                String authorizationHeader,
                @Field("__SL_P_P.A")
                String ssid,
                @Field("__SL_P_P.B")
                WifiSecurity security,
                @Field("__SL_P_P.C")
                String password,
                @Field("__SL_P_P.D")
                NetworkPriority priority);

        /**
         * Declared without FormUrlEncoded because it sends no fields.
         */
        @POST("/api/1/wlan/confirm_req")
        Observable<Response<Void>> confirmWlanRequest(
                @Header("Authorization")
                String authorizationHeader);
    }
}
