/*
 * Declares the device, guest and user-account REST endpoints as a Retrofit interface;
 * SmallSafeService asks Retrofit to build the implementation. Each {deviceSerial} is filled from
 * its @Path argument, and each @Body object is serialized as JSON by the Gson converter that
 * SmallSafeService installs. Methods returning Response<...> hand back every HTTP status for the
 * caller to unwrap. Methods returning a bare model let the RxJava adapter signal a non-2xx status
 * as an HttpException error instead.
 */
package talnevia.nightowlsafe.services.aws.smallsafe;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.models.Contact;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.DeviceEvents;
import talnevia.nightowlsafe.models.Invitee;
import talnevia.nightowlsafe.models.MappingSettings;
import talnevia.nightowlsafe.models.smallsafe.ConnectionResponse;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.models.smallsafe.v2.AccountProfile;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasChange;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasConfirmation;
import talnevia.nightowlsafe.models.smallsafe.v2.AliasTypeRequest;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityAnswers;
import talnevia.nightowlsafe.models.smallsafe.v2.SnsSubscription;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;

public interface SmallSafeApi {
    @POST("device/{deviceSerial}")
    Observable<Response<StatusResponse>> registerDevice(@Path("deviceSerial") String deviceSerial, @Body MappingSettings request);

    @POST("device/{deviceSerial}/guests")
    Observable<Response<StatusResponse>> addGuest(@Path("deviceSerial") String deviceSerial, @Body Contact request);

    /**
     * Returns the bare model, so a non-2xx status reaches the subscriber as an HttpException
     * rather than as a body to inspect.
     */
    @GET("device/{deviceSerial}/history")
    Single<DeviceEvents> getHistory(@Path("deviceSerial") String deviceSerial);

    @GET("user")
    Single<Response<UserAccount>> getUser();

    /**
     * This method and updateProfileFields both PATCH the same path; only the serialized body type
     * differs, so the server receives whichever fields that class carries.
     */
    @PATCH("user/profile")
    Single<Response<UserAccount>> updateProfile(@Body AccountProfile request);

    @PATCH("user/profile")
    Single<Response<UserAccount>> updateProfileFields(@Body SecurityAnswers request);

    @PATCH("device/{deviceSerial}")
    Single<Response<StatusResponse>> updateDevice(@Path("deviceSerial") String deviceSerial, @Body MappingSettings request);

    @PATCH("user/subscriptions")
    Single<Response<StatusResponse>> updateSubscriptions(@Body SnsSubscription request);

    /**
     * The success body is a JSON array, and SmallSafeService returns only its first element.
     */
    @PATCH("user/alias")
    Single<Response<StatusResponse[]>> updateAlias(@Body AliasChange request);

    @POST("user/alias/confirmation-code")
    Single<Response<StatusResponse>> requestConfirmationCode(@Body AliasTypeRequest request);

    @POST("user/alias/confirm")
    Single<Response<StatusResponse>> confirmAlias(@Body AliasConfirmation confirmation);

    @GET("device/{deviceSerial}/guests")
    Observable<List<Invitee>> getGuests(@Path("deviceSerial") String deviceSerial);

    @HTTP(method = "DELETE", path = "device/{deviceSerial}/guests", hasBody = true)
    Observable<Response<StatusResponse>> removeGuest(@Path("deviceSerial") String deviceSerial, @Body Contact request);

    @DELETE("device/{deviceSerial}")
    Observable<Response<StatusResponse>> deleteDevice(@Path("deviceSerial") String deviceSerial);

    /**
     * SmallSafeService reads the connection and success fields of this response and polls this
     * endpoint again while they do not both equal "1".
     */
    @GET("device/{deviceSerial}/connection-status")
    Observable<ConnectionResponse> getConnectionStatus(@Path("deviceSerial") String deviceSerial);

    @GET("device")
    Single<ArrayList<Device>> getDevices();
}
