package talnevia.nightowlsafe.services.aws.smallsafe;

import b.c.f;
import b.c.n;
import b.c.o;
import b.c.s;

import io.reactivex.j;
import io.reactivex.q;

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
    @o(a = "device/{deviceSerial}")
    j<b.m<StatusResponse>> registerDevice(@s(a = "deviceSerial") String deviceSerial, @b.c.a_2 MappingSettings request);

    @o(a = "device/{deviceSerial}/guests")
    j<b.m<StatusResponse>> addGuest(@s(a = "deviceSerial") String deviceSerial, @b.c.a_2 Contact request);

    /**
     * Returns the body directly, without a response wrapper. An HTTP error therefore surfaces as a
     * Retrofit error and never goes through unwrapResponse.
     */
    @f(a = "device/{deviceSerial}/history")
    q<DeviceEvents> getHistory(@s(a = "deviceSerial") String deviceSerial);

    @f(a = "user")
    q<b.m<UserAccount>> getUser();

    /**
     * This endpoint shares its path and verb with updateProfileFields and differs only by the body
     * type.
     */
    @n(a = "user/profile")
    q<b.m<UserAccount>> updateProfile(@b.c.a_2 AccountProfile request);

    @n(a = "user/profile")
    q<b.m<UserAccount>> updateProfileFields(@b.c.a_2 SecurityAnswers request);

    @n(a = "device/{deviceSerial}")
    q<b.m<StatusResponse>> updateDevice(@s(a = "deviceSerial") String deviceSerial, @b.c.a_2 MappingSettings request);

    @n(a = "user/subscriptions")
    q<b.m<StatusResponse>> updateSubscriptions(@b.c.a_2 SnsSubscription request);

    /**
     * The response is a JSON array, and callers read only its first element.
     */
    @n(a = "user/alias")
    q<b.m<StatusResponse[]>> updateAlias(@b.c.a_2 AliasChange request);

    @o(a = "user/alias/confirmation-code")
    q<b.m<StatusResponse>> requestConfirmationCode(@b.c.a_2 AliasTypeRequest request);

    @o(a = "user/alias/confirm")
    q<b.m<StatusResponse>> confirmAlias(@b.c.a_2 AliasConfirmation confirmation);

    @f(a = "device/{deviceSerial}/guests")
    j<List<Invitee>> getGuests(@s(a = "deviceSerial") String deviceSerial);

    /**
     * Uses the generic method annotation because a DELETE with a request body needs hasBody set to
     * true.
     */
    @b.c.h(a = "DELETE", b = "device/{deviceSerial}/guests", c = true)
    j<b.m<StatusResponse>> removeGuest(@s(a = "deviceSerial") String deviceSerial, @b.c.a_2 Contact request);

    @b.c.b_2(a = "device/{deviceSerial}")
    j<b.m<StatusResponse>> deleteDevice(@s(a = "deviceSerial") String deviceSerial);

    /**
     * This call has no response wrapper, so a non-2xx status errors the stream and triggers the
     * retry in checkDeviceConnection.
     */
    @f(a = "device/{deviceSerial}/connection-status")
    j<ConnectionResponse> getConnectionStatus(@s(a = "deviceSerial") String deviceSerial);

    @f(a = "device")
    q<ArrayList<Device>> getDevices();
}
