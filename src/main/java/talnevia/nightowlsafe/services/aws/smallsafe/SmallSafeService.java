package talnevia.nightowlsafe.services.aws.smallsafe;

import android.content.Context;
import android.content.SharedPreferences;

import b.a.a.h;
import b.n;

import io.reactivex.j;
import io.reactivex.m;
import io.reactivex.q;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.exceptions.ConfirmationException;
import talnevia.nightowlsafe.models.Contact;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.DeviceEvents;
import talnevia.nightowlsafe.models.Invitee;
import talnevia.nightowlsafe.models.MappingSettings;
import talnevia.nightowlsafe.models.smallsafe.ConnectionResponse;
import talnevia.nightowlsafe.models.smallsafe.NotificationSettings;
import talnevia.nightowlsafe.models.smallsafe.PushSettings;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.models.smallsafe.v2.AccountProfile;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasChange;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasConfirmation;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasTypeRequest;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityAnswers;
import talnevia.nightowlsafe.models.smallsafe.v2.SnsSubscription;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;
import talnevia.nightowlsafe.services.identity.AuthService;
import talnevia.nightowlsafe.utils.JsonConvert;
import talnevia.nightowlsafe.utils.ValueHolder;

import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

import org.json.JSONObject;

public class SmallSafeService {
    private final SmallSafeApi api;

    private final AuthService authService = AppContainer.getAuthService();

    public SmallSafeService() {
        // Logging is set to NONE, so the bearer token in the Authorization header is never written
        // to the log.
        x okhttp = new x()
                .z()
                .a(this::addAuthHeader)
                .a(new okhttp3.a.a_2()
                    .a(okhttp3.a.a_2.a_3.NONE))
                .a();

        n retrofit = new n.a_2()
                .a("https://api.vendor.example/v2/")
                .a(h.a())
                .a(b.b.a.a_2.a())
                .a(okhttp)
                .a();

        this.api = retrofit.a(SmallSafeApi.class);
    }

    /**
     * Succeeds only when both connection and success are the string "1". Any other value,
     * including null, throws, and the throw is what drives the retry in checkDeviceConnection.
     */
    private static m<Boolean> readDeviceConnectionConfirmation(ConnectionResponse deviceStatus) throws ConfirmationException {
        if ("1".equals(deviceStatus.getConnection()) && "1".equals(deviceStatus.getSuccess())) {
            c.a.a_2.a("SmallSafeService.readDeviceConnectionConfirmation successful", new Object[0]);
            return j.a(true);
        }
        String errorText = JsonConvert.toJson(deviceStatus);
        c.a.a_2.d("SmallSafeService.readDeviceConnectionConfirmation failed with response: %s", errorText);
        throw new ConfirmationException(errorText);
    }

    /**
     * Resubscribes to the connection-status call each time an error arrives, after a 3000 ms
     * timer. The holder is shared across retries, so the budget covers the whole check, not each
     * attempt.
     */
    private static m retryWithDelay(ValueHolder<Integer> retryCount, j v) {
        return v.c((io.reactivex.d.e<Throwable, m>) error -> retryAfterDelay(retryCount, error));
    }

    /**
     * Gives up to five retries by counting the shared holder down from 5; each retry logs attempt
     * 5 - remaining, so the first retry logs attempt 0 of 5. Once the count reaches 0 the original
     * error is re-emitted and the chain fails.
     */
    private static m retryAfterDelay(ValueHolder<Integer> retryCount, Throwable t) {
        if (retryCount.getValue() > 0) {
            int delay = 3000;
            c.a.a_2.a("waiting %d ms and retrying call to SmallSafeService.readDeviceConnectionConfirmation (attempt %d of %d)", delay, 5 - retryCount.getValue(), 5);
            retryCount.setValue(retryCount.getValue() - 1);
            return j.a(3000L, TimeUnit.MILLISECONDS).a(Object.class);
        }
        c.a.a_2.a("max retry count for Cloud Device Connection Confirmation reached, aborting", new Object[0]);
        return j.a(t);
    }

    public j<StatusResponse> registerDevice(String deviceSerial, String deviceName) {
        MappingSettings request = new MappingSettings();
        request.setDeviceName(deviceName);
        return this.api.registerDevice(deviceSerial, request)
                .e(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Events are sorted before being stored on the device, so every device event list ends up
     * newest-first, assuming the event types order by time.
     */
    private io.reactivex.u<DeviceEvents> loadHistory(Device device) {
        return this.api
                .getHistory(device.getSerial())
                .b(SmallSafeService::sortEvents)
                .b(device::setEvents);
    }

    /**
     * Returns the body for a successful status. Otherwise it prefers the "message" field of a JSON
     * error body over the status message. If the body is absent, not JSON, or lacks "message", the
     * parse failure is swallowed and the status message is kept. The wrapped response travels as
     * the cause.
     */
    private <T> T unwrapResponse(b.m<T> res) throws Exception {
        if (res.c()) {
            return res.d();
        }

        String msgError = res.b();

        try {
            String body = res.e().e();
            JSONObject bodyError = new JSONObject(body);
            msgError = bodyError.getString("message");
        } catch (Throwable ignored) { }

        throw new Exception(msgError, new b.h(res));
    }

    /**
     * The events list is ignored.
     */
    private static ArrayList<Device> combineLists(ArrayList<Device> devices, List<DeviceEvents> events) {
        // each device already received its history in loadHistory, so the list is returned as is
        return devices;
    }

    /**
     * Each list is sorted in place by its reversed natural order. A null list is skipped rather
     * than replaced with an empty one.
     */
    private static DeviceEvents sortEvents(DeviceEvents events) {
        if (events.getSecurityEvents() != null) {
            Collections.sort(events.getSecurityEvents(), Collections.reverseOrder());
        }
        if (events.getBatteryEvents() != null) {
            Collections.sort(events.getBatteryEvents(), Collections.reverseOrder());
        }
        if (events.getKeypadTouchedEvents() != null) {
            Collections.sort(events.getKeypadTouchedEvents(), Collections.reverseOrder());
        }
        if (events.getMovementEvents() != null) {
            Collections.sort(events.getMovementEvents(), Collections.reverseOrder());
        }
        if (events.getClosedEvents() != null) {
            Collections.sort(events.getClosedEvents(), Collections.reverseOrder());
        }
        if (events.getOpenedEvents() != null) {
            Collections.sort(events.getOpenedEvents(), Collections.reverseOrder());
        }
        if (events.getConnectedEvents() != null) {
            Collections.sort(events.getConnectedEvents(), Collections.reverseOrder());
        }
        if (events.getDisconnectedEvents() != null) {
            Collections.sort(events.getDisconnectedEvents(), Collections.reverseOrder());
        }

        return events;
    }

    public q<StatusResponse> applyDeviceSettings(String deviceSerial, NotificationSettings settings) {
        MappingSettings mappings = new MappingSettings();
        mappings.setConnectionEmail(settings.getConnectionEmail());
        mappings.setBatteryEmail(settings.getBatteryEmail());
        mappings.setKeypadEmail(settings.getKeypadEmail());
        mappings.setMovementEmail(settings.getMovementEmail());
        mappings.setOpenCloseEmail(settings.getOpenCloseEmail());
        mappings.setGuestEmailList(settings.getGuestEmailList());

        return this.api.updateDevice(deviceSerial, mappings)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public q<StatusResponse> applyDeviceOptions(String deviceSerial, PushSettings settings) {
        MappingSettings mappings = new MappingSettings();
        mappings.setConnectionPush(settings.getConnectionPush());
        mappings.setBatteryPush(settings.getBatteryPush());
        mappings.setKeypadPush(settings.getKeypadPush());
        mappings.setMovementPush(settings.getMovementPush());
        mappings.setOpenClosePush(settings.getOpenClosePush());

        return this.api.updateDevice(deviceSerial, mappings)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public j<StatusResponse> addGuest(String deviceSerial, Contact mappings) {
        return this.api.addGuest(deviceSerial, mappings)
                .e(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public q<DeviceEvents> getDeviceHistory(String deviceSerial) {
        return this.api.getHistory(deviceSerial)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Unlike most calls here, this has no main-thread observeOn, so subscribers get results on an
     * IO thread.
     */
    public q<UserAccount> getUser() {
        return this.api.getUser()
                .b(SmallSafeService::unwrapUser)
                .b(io.reactivex.h.a_2.b());
    }

    public q<UserAccount> updateProfile(AccountProfile profile) {
        return this.api.updateProfile(profile)
                .b(SmallSafeService::unwrapProfile)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public q<UserAccount> updateProfileFields(SecurityAnswers profile) {
        return this.api.updateProfileFields(profile)
                .b(SmallSafeService::unwrapProfileUpdate)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public q<StatusResponse> updateDevice(String deviceSerial, String deviceName) {
        MappingSettings request = new MappingSettings();
        request.setDeviceName(deviceName);
        return this.api.updateDevice(deviceSerial, request)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Also left on the IO scheduler. The same applies to the subscription and alias calls below.
     */
    public q<StatusResponse> requestEmailConfirmation() {
        AliasTypeRequest typeRequest = new AliasTypeRequest();
        typeRequest.setAliasType("email");

        return api.requestConfirmationCode(typeRequest)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    public q<StatusResponse> requestPhoneConfirmation() {
        AliasTypeRequest typeRequest = new AliasTypeRequest();
        typeRequest.setAliasType("phone_number");

        return api.requestConfirmationCode(typeRequest)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    /**
     * The device serial is sent as the SNS ARN value.
     */
    public q<StatusResponse> addSubscription(String deviceSerial) {
        SnsSubscription request = new SnsSubscription();
        request.setSnsAction("add");
        request.setSnsArn(deviceSerial);

        return api.updateSubscriptions(request)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    public q<StatusResponse> removeSubscription(String deviceSerial) {
        SnsSubscription request = new SnsSubscription();
        request.setSnsAction("remove");
        request.setSnsArn(deviceSerial);

        return api.updateSubscriptions(request)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    /**
     * Battery flags are saved on the IO scheduler, before the switch to the main thread, so the
     * SharedPreferences write stays off the UI thread.
     */
    public q<ArrayList<Device>> getDevices() {
        return this.api.getDevices()
                .a(this::fetchHistories)
                .b(io.reactivex.h.a_2.b())
                .b(SmallSafeService::saveBatteryStatus)
                .a(io.reactivex.a.b.a_2.a());
    }

    public q<StatusResponse> lookupAliasByPhone(String phoneNumber) {
        AliasChange request = new AliasChange.AliasChangeBuilder().withAliasType("phone_number").withNewValue(phoneNumber).build();
        return this.api.updateAlias(request)
            .b(SmallSafeService::unwrapPhoneAlias)
            .b(io.reactivex.h.a_2.b());
    }

    public q<StatusResponse> confirmPhoneNumber(String code) {
        AliasConfirmation request = new AliasConfirmation();
        request.setAliasType("phone_number");
        request.setConfirmationCode(code);

        return this.api.confirmAlias(request)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    public q<StatusResponse> lookupAliasByEmail(String email) {
        AliasChange request = new AliasChange.AliasChangeBuilder().withAliasType("email").withNewValue(email).build();
        return this.api.updateAlias(request)
                .b(SmallSafeService::unwrapEmailAlias)
                .b(io.reactivex.h.a_2.b());
    }

    public q<StatusResponse> confirmEmailAddress(String code) {
        AliasConfirmation request = new AliasConfirmation();
        request.setAliasType("email");
        request.setConfirmationCode(code);

        return this.api.confirmAlias(request)
                .b(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b());
    }

    public j<List<Invitee>> getGuests(String deviceSerial) {
        return this.api.getGuests(deviceSerial)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * A fresh holder of 5 is made per call, so each check gets its own retry budget. The worst
     * case is six requests and about 15 seconds of waiting before it fails.
     */
    public j<Boolean> checkDeviceConnection(String deviceSerial) {
        ValueHolder<Integer> retryValue = new ValueHolder<>(5);
        return this.api.getConnectionStatus(deviceSerial)
                .a(SmallSafeService::readDeviceConnectionConfirmation)
                .g(v -> SmallSafeService.retryWithDelay(retryValue, v));
    }

    public j<StatusResponse> deleteDevice(String deviceSerial) {
        return this.api.deleteDevice(deviceSerial)
                .e(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public j<StatusResponse> removeGuest(String deviceSerial, Contact guestDetails) {
        return this.api.removeGuest(deviceSerial, guestDetails)
                .e(this::unwrapResponse)
                .b(io.reactivex.h.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Same contract as unwrapResponse, but underscores in the server message become spaces, so a
     * message like "not_found" reads as "not found".
     */
    private static UserAccount unwrapUser(b.m<UserAccount> v) throws Exception {
        if (v.c()) {
            return v.d();
        }
        String strMessage = v.b();
        try {
            String body = v.e().e();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new b.h(v));
    }

    private static UserAccount unwrapProfile(b.m<UserAccount> v) throws Exception {
        if (v.c()) {
            return v.d();
        }
        String strMessage = v.b();
        try {
            String body = v.e().e();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new b.h(v));
    }

    private static UserAccount unwrapProfileUpdate(b.m<UserAccount> v) throws Exception {
        if (v.c()) {
            return v.d();
        }
        String strMessage = v.b();
        try {
            String body = v.e().e();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new b.h(v));
    }

    /**
     * Only the first element of the returned array is used. An empty array on success throws
     * ArrayIndexOutOfBoundsException, and a null body throws NullPointerException.
     */
    private static StatusResponse unwrapPhoneAlias(b.m<StatusResponse[]> v) throws Exception {
        if (v.c()) {
            return v.d()[0];
        }
        String strMessage = v.b();
        try {
            String body = v.e().e();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new b.h(v));
    }

    /**
     * Same as unwrapPhoneAlias: only element 0 is returned, and an empty array throws.
     */
    private static StatusResponse unwrapEmailAlias(b.m<StatusResponse[]> v) throws Exception {
        if (v.c()) {
            return v.d()[0];
        }
        String strMessage = v.b();
        try {
            String body = v.e().e();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new b.h(v));
    }

    /**
     * A device reporting battery "0" gets its serial plus ".LowBatteryDetected" stamped with the
     * current time. Any other value clears the key. The time is rewritten on every refresh, so it
     * records the latest low reading, not the first. A null status or battery throws here.
     */
    private static void saveBatteryStatus(ArrayList<Device> devices) {
        final Context context = AppContainer.getInstance().getApplicationContext();
        final SharedPreferences preferences = context.getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        for (Device device : devices) {
            String key = device.getSerial() + ".LowBatteryDetected";
            if (device.getStatus().getBattery().equals("0")) {
                editor.putLong(key, System.currentTimeMillis());
            } else {
                editor.remove(key);
            }
        }

        editor.apply();
    }

    /**
     * Loads every device's history, one request per device, and collects the results. Each load
     * writes its events into its own Device through loadHistory, so the device list itself comes
     * out already filled. An empty device list still yields the same list.
     */
    private io.reactivex.u<ArrayList<Device>> fetchHistories(ArrayList<Device> devices) {
        return j.a(devices)
                .d(this::loadHistory)
                .c(new DeviceEvents())
                .g()
                .b(deviceDeviceEvents -> combineLists(devices, deviceDeviceEvents));

    }

    /**
     * Refreshes the session before every request, so each call carries a current token. This
     * interceptor runs on the OkHttp thread, so the refresh blocks that request.
     */
    private ac addAuthHeader(u.a_2 chain) throws IOException {
        this.authService.refreshSession();

        String sessionToken = this.authService.getSessionToken();
        final ac resp = chain.a(
                chain.a().e()
                        .a("Authorization", "Bearer " + sessionToken)
                        .a());

        return resp;
    }
}
