/*
 * Wraps SmallSafeApi for the rest of the app: public methods build the request model, run the call
 * on the io scheduler in most cases, and many deliver results on the Android main thread. Every
 * request passes through an OkHttp interceptor that refreshes the session and adds a bearer token,
 * so calls depend on the AuthService held by AppContainer. Responses wrapped in Response are
 * turned into their body, or into an Exception whose message comes from the error body's "message"
 * field. Listing devices fans out to per-device history requests, sorts each event list and
 * records low-battery times in shared preferences. Connection checks poll with a bounded, delayed
 * retry.
 */
package talnevia.nightowlsafe.services.aws.smallsafe;

import android.content.Context;
import android.content.SharedPreferences;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

import org.json.JSONObject;

public class SmallSafeService {
    /**
     * Created once in the constructor; every endpoint call in this class goes through this
     * Retrofit-generated proxy.
     */
    private final SmallSafeApi api;

    /**
     * Read from AppContainer when the service is constructed, so the container must already hold
     * an AuthService; addAuthHeader uses it on every request.
     */
    private final AuthService authService = AppContainer.getAuthService();

    public SmallSafeService() {
        // Application interceptors run in the order added, so the logging interceptor sees the
        // request after addAuthHeader has set the Authorization header; at Level.NONE it writes
        // nothing.
        OkHttpClient okhttp = new OkHttpClient()
                .newBuilder()
                .addInterceptor(this::addAuthHeader)
                .addInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.NONE))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("nowlsafe.api.url", "https://api.vendor.example/v2/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttp)
                .build();

        this.api = retrofit.create(SmallSafeApi.class);
    }

    /**
     * Succeeds only when both connection and success equal the string "1"; any other value,
     * including null, throws. flatMap turns the throw into an error, which the retryWhen in
     * checkDeviceConnection handles.
     */
    private static ObservableSource<Boolean> readDeviceConnectionConfirmation(ConnectionResponse deviceStatus) throws ConfirmationException {
        if ("1".equals(deviceStatus.getConnection()) && "1".equals(deviceStatus.getSuccess())) {
            Timber.v("SmallSafeService.readDeviceConnectionConfirmation successful");
            return Observable.just(true);
        }
        // The parsed response is serialized back to JSON so that both the log line and the
        // exception message show the values the server returned.
        String errorText = JsonConvert.toJson(deviceStatus);
        Timber.w("SmallSafeService.readDeviceConnectionConfirmation failed with response: %s", errorText);
        throw new ConfirmationException(errorText);
    }

    /**
     * retryWhen calls this once per subscription; each upstream error is mapped either to a
     * delayed emission, which triggers a resubscribe, or to an error, which ends the chain. All of
     * them share one counter.
     */
    private static ObservableSource<?> retryWithDelay(ValueHolder<Integer> retryCount, Observable<Throwable> errors) {
        return errors.flatMap(error -> retryAfterDelay(retryCount, error));
    }

    /**
     * Gives up to five retries by counting the shared holder down from 5; each retry logs attempt
     * 6 - remaining, so the first retry logs attempt 1 of 5. Once the count reaches 0 the original
     * error is re-emitted and the chain fails.
     */
    private static ObservableSource<?> retryAfterDelay(ValueHolder<Integer> retryCount, Throwable t) {
        if (retryCount.getValue() > 0) {
            // Worst case: the first request plus five retries makes six requests, with at least
            // 15000 ms of waiting, before the last error reaches the subscriber.
            int delay = 3000;
            Timber.v("waiting %d ms and retrying call to SmallSafeService.readDeviceConnectionConfirmation (attempt %d of %d)", delay, 6 - retryCount.getValue(), 5);
            retryCount.setValue(retryCount.getValue() - 1);
            // The timer's single emission is the signal for retryWhen to resubscribe to
            // getConnectionStatus; cast only adapts the element type.
            return Observable.timer(delay, TimeUnit.MILLISECONDS).cast(Object.class);
        }
        Timber.v("max retry count for Cloud Device Connection Confirmation reached, aborting");
        return Observable.error(t);
    }

    /**
     * Only the device name is set on the MappingSettings. unwrapResponse throws on a non-2xx
     * status, and the Observable delivers that as onError.
     */
    public Observable<StatusResponse> registerDevice(String deviceSerial, String deviceName) {
        MappingSettings request = new MappingSettings();
        request.setDeviceName(deviceName);
        return this.api.registerDevice(deviceSerial, request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sorts the history, then stores it on the Device itself; getDevices relies on this side
     * effect rather than on the value this Single emits.
     */
    private SingleSource<DeviceEvents> loadHistory(Device device) {
        return this.api
                .getHistory(device.getSerial())
                .map(SmallSafeService::sortEvents)
                .doOnSuccess(device::setEvents);
    }

    /**
     * Returns the body for a 2xx status. Otherwise the message starts as the HTTP reason phrase
     * and is replaced by the error body's "message" string when that body parses as JSON with that
     * key; any failure while reading keeps the reason phrase. Example: a 400 with body
     * {"message":"bad_name"} throws "bad_name", and its underscore is kept here. The HttpException
     * cause keeps the status code.
     */
    private <T> T unwrapResponse(Response<T> res) throws Exception {
        if (res.isSuccessful()) {
            return res.body();
        }

        String msgError = res.message();

        try {
            String body = res.errorBody().string();
            JSONObject bodyError = new JSONObject(body);
            msgError = bodyError.getString("message");
        } catch (Throwable ignored) { }

        throw new Exception(msgError, new HttpException(res));
    }

    private static ArrayList<Device> combineLists(ArrayList<Device> devices, List<DeviceEvents> events) {
        // each device already received its history in loadHistory, so the list is returned as is
        return devices;
    }

    /**
     * Sorts each non-null event list in place into the reverse of its elements' natural order,
     * then returns the same instance; a null list is left untouched.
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

    /**
     * Copies only the email-notification fields and the guest list into a fresh MappingSettings;
     * push and name fields are not set on this request.
     */
    public Single<StatusResponse> applyDeviceSettings(String deviceSerial, NotificationSettings settings) {
        MappingSettings mappings = new MappingSettings();
        mappings.setConnectionEmail(settings.getConnectionEmail());
        mappings.setBatteryEmail(settings.getBatteryEmail());
        mappings.setKeypadEmail(settings.getKeypadEmail());
        mappings.setMovementEmail(settings.getMovementEmail());
        mappings.setOpenCloseEmail(settings.getOpenCloseEmail());
        mappings.setGuestEmailList(settings.getGuestEmailList());

        return this.api.updateDevice(deviceSerial, mappings)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same device PATCH as applyDeviceSettings, but with only the five push fields set.
     */
    public Single<StatusResponse> applyDeviceOptions(String deviceSerial, PushSettings settings) {
        MappingSettings mappings = new MappingSettings();
        mappings.setConnectionPush(settings.getConnectionPush());
        mappings.setBatteryPush(settings.getBatteryPush());
        mappings.setKeypadPush(settings.getKeypadPush());
        mappings.setMovementPush(settings.getMovementPush());
        mappings.setOpenClosePush(settings.getOpenClosePush());

        return this.api.updateDevice(deviceSerial, mappings)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StatusResponse> addGuest(String deviceSerial, Contact mappings) {
        return this.api.addGuest(deviceSerial, mappings)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike loadHistory, this path neither sorts the event lists nor stores them on a Device.
     */
    public Single<DeviceEvents> getDeviceHistory(String deviceSerial) {
        return this.api.getHistory(deviceSerial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No observeOn is applied, so the result arrives on an io thread; subscribers that touch views
     * must switch threads themselves.
     */
    public Single<UserAccount> getUser() {
        return this.api.getUser()
                .map(SmallSafeService::unwrapUser)
                .subscribeOn(Schedulers.io());
    }

    public Single<UserAccount> updateProfile(AccountProfile profile) {
        return this.api.updateProfile(profile)
                .map(SmallSafeService::unwrapProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<UserAccount> updateProfileFields(SecurityAnswers profile) {
        return this.api.updateProfileFields(profile)
                .map(SmallSafeService::unwrapProfileUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Renames a device through the same PATCH endpoint as the settings methods, sending only the
     * name.
     */
    public Single<StatusResponse> updateDevice(String deviceSerial, String deviceName) {
        MappingSettings request = new MappingSettings();
        request.setDeviceName(deviceName);
        return this.api.updateDevice(deviceSerial, request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<StatusResponse> requestEmailConfirmation() {
        AliasTypeRequest typeRequest = new AliasTypeRequest();
        // The alias type "email" matches the value confirmEmailAddress sends; the result arrives
        // on an io thread.
        typeRequest.setAliasType("email");

        return api.requestConfirmationCode(typeRequest)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    public Single<StatusResponse> requestPhoneConfirmation() {
        AliasTypeRequest typeRequest = new AliasTypeRequest();
        // The alias type "phone_number" matches the value confirmPhoneNumber sends.
        typeRequest.setAliasType("phone_number");

        return api.requestConfirmationCode(typeRequest)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The push endpoint's ARN is sent as the SNS ARN value.
     */
    public Single<StatusResponse> addSubscription(String endpointArn) {
        SnsSubscription request = new SnsSubscription();
        // removeSubscription sends the same request with action "remove"; both deliver on an io
        // thread.
        request.setSnsAction("add");
        request.setSnsArn(endpointArn);

        return api.updateSubscriptions(request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    public Single<StatusResponse> removeSubscription(String endpointArn) {
        SnsSubscription request = new SnsSubscription();
        request.setSnsAction("remove");
        request.setSnsArn(endpointArn);

        return api.updateSubscriptions(request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    /**
     * subscribeOn(io) puts the device request and the history requests it triggers off the main
     * thread. doOnSuccess saves battery status on that background thread before observeOn hands
     * the list to the main thread. A failing history request fails the whole Single, so no devices
     * are emitted.
     */
    public Single<ArrayList<Device>> getDevices() {
        return this.api.getDevices()
                .flatMap(this::fetchHistories)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(SmallSafeService::saveBatteryStatus)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<StatusResponse> changePhoneNumber(String phoneNumber) {
        // The server replies with an array; unwrapPhoneAlias returns its first element.
        AliasChange request = new AliasChange.AliasChangeBuilder().withAliasType("phone_number").withNewValue(phoneNumber).build();
        return this.api.updateAlias(request)
            .map(SmallSafeService::unwrapPhoneAlias)
            .subscribeOn(Schedulers.io());
    }

    public Single<StatusResponse> confirmPhoneNumber(String code) {
        AliasConfirmation request = new AliasConfirmation();
        request.setAliasType("phone_number");
        request.setConfirmationCode(code);

        return this.api.confirmAlias(request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    public Single<StatusResponse> changeEmailAddress(String email) {
        AliasChange request = new AliasChange.AliasChangeBuilder().withAliasType("email").withNewValue(email).build();
        return this.api.updateAlias(request)
                .map(SmallSafeService::unwrapEmailAlias)
                .subscribeOn(Schedulers.io());
    }

    public Single<StatusResponse> confirmEmailAddress(String code) {
        AliasConfirmation request = new AliasConfirmation();
        request.setAliasType("email");
        request.setConfirmationCode(code);

        return this.api.confirmAlias(request)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<Invitee>> getGuests(String deviceSerial) {
        return this.api.getGuests(deviceSerial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> checkDeviceConnection(String deviceSerial) {
        // Each call gets its own holder, but every subscription to the returned Observable shares
        // it, so resubscribing continues from the remaining count. No subscribeOn is applied, so
        // the caller chooses the scheduler, while the Observable.timer delays run on the
        // computation scheduler.
        ValueHolder<Integer> retryValue = new ValueHolder<>(5);
        return this.api.getConnectionStatus(deviceSerial)
                .flatMap(SmallSafeService::readDeviceConnectionConfirmation)
                .retryWhen(errors -> SmallSafeService.retryWithDelay(retryValue, errors));
    }

    public Observable<StatusResponse> deleteDevice(String deviceSerial) {
        return this.api.deleteDevice(deviceSerial)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The Contact goes in the body of a DELETE request, as declared in SmallSafeApi.
     */
    public Observable<StatusResponse> removeGuest(String deviceSerial, Contact guestDetails) {
        return this.api.removeGuest(deviceSerial, guestDetails)
                .map(this::unwrapResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like unwrapResponse, except that underscores in the server's message become spaces:
     * "user_not_found" becomes "user not found".
     */
    private static UserAccount unwrapUser(Response<UserAccount> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body();
        }
        String strMessage = response.message();
        try {
            String body = response.errorBody().string();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new HttpException(response));
    }

    /**
     * Same steps as unwrapUser; used by updateProfile.
     */
    private static UserAccount unwrapProfile(Response<UserAccount> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body();
        }
        String strMessage = response.message();
        try {
            String body = response.errorBody().string();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new HttpException(response));
    }

    /**
     * Same steps as unwrapUser; used by updateProfileFields.
     */
    private static UserAccount unwrapProfileUpdate(Response<UserAccount> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body();
        }
        String strMessage = response.message();
        try {
            String body = response.errorBody().string();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new HttpException(response));
    }

    /**
     * On success returns element 0 of the body array. An empty array throws
     * ArrayIndexOutOfBoundsException and a missing body throws NullPointerException; both reach
     * the subscriber as onError.
     */
    private static StatusResponse unwrapPhoneAlias(Response<StatusResponse[]> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body()[0];
        }
        String strMessage = response.message();
        try {
            String body = response.errorBody().string();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new HttpException(response));
    }

    /**
     * Same steps as unwrapPhoneAlias; used by changeEmailAddress.
     */
    private static StatusResponse unwrapEmailAlias(Response<StatusResponse[]> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body()[0];
        }
        String strMessage = response.message();
        try {
            String body = response.errorBody().string();
            JSONObject obj = new JSONObject(body);
            strMessage = obj.getString("message").replace('_', ' ');
        } catch (Throwable ignored) { }
        throw new Exception(strMessage, new HttpException(response));
    }

    /**
     * A device reporting battery "0" gets its serial plus ".LowBatteryDetected" stamped with the
     * current time. Any other value clears the key. The time is kept on later refreshes, so it
     * records the first low reading. A null status or battery throws here.
     */
    private static void saveBatteryStatus(ArrayList<Device> devices) {
        final Context context = AppContainer.getInstance().getApplicationContext();
        // The "BatteryCheck" file holds one long timestamp for each device serial that has
        // reported low battery.
        final SharedPreferences preferences = context.getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        for (Device device : devices) {
            String key = device.getSerial() + ".LowBatteryDetected";
            if (device.getStatus().getBattery().equals("0")) {
                // contains checks the saved preferences, not the editor's pending changes.
                // Example: device A1 reporting "0" at time T stores A1.LowBatteryDetected = T. A
                // later "0" leaves T in place, and a reading of "85" removes the key.
                if (!preferences.contains(key)) editor.putLong(key, System.currentTimeMillis());
            } else {
                editor.remove(key);
            }
        }

        // apply commits all of this call's puts and removes together in memory and writes them to
        // disk asynchronously, without reporting failures.
        editor.apply();
    }

    /**
     * flatMapSingle subscribes to each device's history request, and toList waits until every one
     * has succeeded before combineLists returns the devices list. An empty device list yields an
     * empty devices result.
     */
    private SingleSource<ArrayList<Device>> fetchHistories(ArrayList<Device> devices) {
        return Observable.fromIterable(devices)
                .flatMapSingle(this::loadHistory)
                .defaultIfEmpty(new DeviceEvents())
                .toList()
                .map(events -> combineLists(devices, events));

    }

    /**
     * Called by OkHttp for every request, retries included. The session is refreshed before the
     * token is read, so the header carries the token current after the refresh. header() replaces
     * any existing Authorization value rather than adding a second one.
     */
    private okhttp3.Response addAuthHeader(Interceptor.Chain chain) throws IOException {
        this.authService.refreshSession();

        String sessionToken = this.authService.getSessionToken();
        return chain.proceed(
                chain.request().newBuilder()
                        .header("Authorization", "Bearer " + sessionToken)
                        .build());
    }
}
