package talnevia.nightowlsafe.services.provisioning;

import android.util.Base64;

import b.a.a.h;
import b.c.f;
import b.c.i;
import b.c.o;
import b.m;
import b.n;

import io.reactivex.j;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.models.provisioning.AuthProvider;
import talnevia.nightowlsafe.models.provisioning.DeviceVersion;
import talnevia.nightowlsafe.models.provisioning.WifiConfig;
import talnevia.nightowlsafe.models.provisioning.WifiSecurity;

public class ProvisioningService {
    private final AddDeviceActivity activity;
    private ProvisioningApi api;

    public ProvisioningService(AddDeviceActivity activity) {
        this.activity = activity;

        // init retrofit2 api instance
        api = new n.a_2()
                .a("https://iot.provisioning.example")
                .a(h.a())
                .a(b.b.b.c_2.a())
                .a()
                .a(ProvisioningApi.class);
    }

    private static String formatStatus(m r) {
        return String.format(Locale.ENGLISH, "%d %s", r.a(), r.b());
    }

    private static String formatStatusLine(m r) {
        return String.format(Locale.ENGLISH, "%d %s", r.a(), r.b());
    }

    // the same value is sent as both user name and password
    private String basicAuthHeader(String originalCredentials) {
        // Starts empty so that if encoding fails the header is still built, as "Basic " followed
        // by nothing, and the request is still sent.
        byte[] originalCredentialsBytes = new byte[0];
        try {
            // Credentials "abc" become "abc:abc", so the header is "Basic YWJjOmFiYw==".
            String legacyCreds = originalCredentials + ":" + originalCredentials;
            originalCredentialsBytes = legacyCreds.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // NO_WRAP keeps the Base64 text on one line; a line break inside an HTTP header value
        // would break the header.
        return "Basic " + Base64.encodeToString(originalCredentialsBytes, Base64.NO_WRAP);
    }

    /**
     * Returns a stream so it can be chained straight after the version request.
     */
    private static io.reactivex.m<DeviceVersion> parseDeviceVersion(String r) {
        DeviceVersion version = DeviceVersion.UNKNOWN;
        // Order matters: any response containing "1.0" maps to R1 before the 2.0 checks run. A
        // response matching neither gives UNKNOWN rather than an error.
        if (r.equals("R1.0") || r.contains("1.0")) {
            version = DeviceVersion.R1;
        } else if (r.equals("R2.0") || r.equals("2.0") ||
                r.contains("2.0")) {
            version = DeviceVersion.R2;
        }
        return j.a(version);
    }

    // -----------------------------------------------------------------------
    // public API
    // -----------------------------------------------------------------------
    public j<DeviceVersion> detectVersion(String originalCredentials) {
        // Every call rebuilds the header from the same credentials; no auth state is kept between
        // calls.
        String basicAuth = basicAuthHeader(originalCredentials);

        return api.getProductVersion(basicAuth)
                .a((io.reactivex.d.e<String, io.reactivex.m<DeviceVersion>>) response -> parseDeviceVersion(response))
                .b(io.reactivex.h.a_2.b());
    }

    // confirm provisioning
    public j<String> confirmProvisioning(
            String uniqueName,
            DeviceVersion deviceVersion,
            String originalCredentials) {

        String basicAuth = basicAuthHeader(originalCredentials);
        j<m<Void>> request;
        // Only R1 and R2 have provisioning endpoints. UNKNOWN, which parseDeviceVersion returns
        // for unrecognised responses, fails here at call time instead of sending a request.
        switch (deviceVersion) {
            case R1:
                // R1 confirms by posting the unique name as a form field; R2 confirms with an
                // empty POST and does not use uniqueName.
                request = api.addUniqueName(basicAuth, uniqueName);
                break;
            case R2:
                request = api.confirmWlanRequest(basicAuth);
                break;
            default:
                throw new IllegalArgumentException(String.format(
                        "Specified device version is not supported: %s", deviceVersion));
        }
        // Turns the response into a status code and reason phrase, such as "200 OK", in English
        // formatting so the digits stay ASCII whatever the device locale.
        return request.e((io.reactivex.d.e<m<Void>, String>) response -> formatStatus(response))
                .b(io.reactivex.h.a_2.b());
    }

    // provision a new network
    public j<String> addProfile(
            WifiConfig config,
            DeviceVersion deviceVersion,
            String originalCredentials) {

        String basicAuth = basicAuthHeader(originalCredentials);
        j<m<Void>> request;
        // Both versions send the same four form fields and differ only in the path.
        switch (deviceVersion) {
            case R1:
                request = api.addProfileDetails(
                        basicAuth,
                        config.getSsid(),
                        config.getSecurity(),
                        config.getPassword(),
                        config.getAuthProvider());
                break;
            case R2:
                request = api.addWlanProfile(
                        basicAuth,
                        config.getSsid(),
                        config.getSecurity(),
                        config.getPassword(),
                        config.getAuthProvider());
                break;
            default:
                throw new IllegalArgumentException(String.format(
                        "Specified device version is not supported: %s", deviceVersion));
        }
        return request.e((io.reactivex.d.e<m<Void>, String>) response -> formatStatusLine(response))
                .b(io.reactivex.h.a_2.b());
    }

    // Get the current device name.
    public j<String> getDeviceName(String originalCredentials) {
        String basicAuth = basicAuthHeader(originalCredentials);
        return api.getDeviceNameParam(basicAuth).b(io.reactivex.h.a_2.b());
    }

    // see if the device server is available
    public j<Boolean> isDeviceAvailable(final String uniqueName) {
        // This check goes through the activity's API service, not the device endpoint above, and
        // it needs no credentials.
        return activity.getApiService().isDeviceAvailable(uniqueName).b(io.reactivex.h.a_2.b()).a(io.reactivex.a.b.a_2.a());
    }

    public interface ProvisioningApi {
        /**
         * Returns the raw text body, which parseDeviceVersion matches by substring.
         */
        @f(a = "/param_product_version.txt")
        j<String> getProductVersion(
                @i(a = "Authorization")
                String authorizationHeader);

        /**
         * Form-encoded POST; each parameter is sent under the field name in its annotation.
         */
        @b.c.e
        @o(a = "/add_profile.html")
        j<m<Void>> addUniqueName(
                @i(a = "Authorization")
                String authorizationHeader,
                @b.c.c_2(a = "__SL_P_UAN")
                String uniqueName);

        /**
         * The four field names for a profile are shared with addWlanProfile, so keep both sets of
         * names in step.
         */
        @b.c.e
        @o(a = "/profiles_add.html")
        j<m<Void>> addProfileDetails(
                @i(a = "Authorization")
                String authorizationHeader,
                @b.c.c_2(a = "__SL_P_P.A")
                String ssid,
                @b.c.c_2(a = "__SL_P_P.B")
                WifiSecurity security,
                @b.c.c_2(a = "__SL_P_P.C")
                String password,
                @b.c.c_2(a = "__SL_P_P.D")
                AuthProvider authProvider);

        @f(a = "/param_device_name.txt")
        j<String> getDeviceNameParam(
                @i(a = "Authorization")
                String authorizationHeader);

        @b.c.e
        @o(a = "/api/1/wlan/profile_add")
        j<m<Void>> addWlanProfile(
                @i(a = "Authorization")
                String authorizationHeader,
                @b.c.c_2(a = "__SL_P_P.A")
                String ssid,
                @b.c.c_2(a = "__SL_P_P.B")
                WifiSecurity security,
                @b.c.c_2(a = "__SL_P_P.C")
                String password,
                @b.c.c_2(a = "__SL_P_P.D")
                AuthProvider authProvider);

        @o(a = "/api/1/wlan/confirm_req")
        j<m<Void>> confirmWlanRequest(
                @i(a = "Authorization")
                String authorizationHeader);
    }
}
