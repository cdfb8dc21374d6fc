/*
 * Two roles. As the push manager that AWSMobileClient builds, it keeps this device's SNS platform
 * endpoint for the FCM token that PushClient holds; the endpoint's ARN is stored under "endpointArn"
 * in the preferences file named after this class. Its static parse reads the "status" of a push
 * (a DeviceStatusNotification in JSON) into a DeviceStatus, with the safe's name as lastUpdate.
 */
package talnevia.nightowlsafe.services.google.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import talnevia.nightowlsafe.models.DeviceStatus;
import talnevia.nightowlsafe.models.smallsafe.v2.DeviceStatusNotification;
import timber.log.Timber;

public class DeviceStatusParser {
    private final PushClient pushClient;
    private final AmazonSNSClient snsClient;
    private final String platformApplicationArn;
    private final SharedPreferences prefs;
    private boolean newRegistration;

    /**
     * The topics are not subscribed here: the cloud reaches this endpoint through the user's
     * subscriptions.
     */
    public DeviceStatusParser(Context context, PushClient pushClient,
                              AWSCredentialsProvider credentialsProvider, String platformApplicationArn,
                              ClientConfiguration clientConfiguration, String defaultTopicArn,
                              String[] topicArns, Regions region) {
        this.pushClient = pushClient;
        this.platformApplicationArn = platformApplicationArn;
        this.snsClient = new AmazonSNSClient(credentialsProvider, clientConfiguration);
        this.snsClient.setRegion(Region.getRegion(region));
        this.prefs = context.getSharedPreferences(DeviceStatusParser.class.getName(), Context.MODE_PRIVATE);
    }

    public void init() {
        if (!isRegistered()) {
            pushClient.registerDevice();
        }
    }

    public boolean isRegistered() {
        return getDeviceToken() != null;
    }

    public String getDeviceToken() {
        return pushClient.getDeviceToken();
    }

    public void setNewRegistration(boolean newRegistration) {
        this.newRegistration = newRegistration;
    }

    public void registerEndpoint(String token) {
        String endpointArn = snsClient.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                .withPlatformApplicationArn(platformApplicationArn)
                .withToken(token)).getEndpointArn();
        prefs.edit().putString("endpointArn", endpointArn).apply();
    }

    /**
     * Gives the stored endpoint the current token; a new registration, or none stored, registers one.
     */
    public void refreshEndpoint(String token) {
        String endpointArn = prefs.getString("endpointArn", "");
        if (newRegistration || "".equals(endpointArn)) {
            registerEndpoint(token);
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Token", token);
        attributes.put("Enabled", "true");
        snsClient.setEndpointAttributes(new SetEndpointAttributesRequest()
                .withEndpointArn(endpointArn)
                .withAttributes(attributes));
    }

    public void createNotificationChannel(Context context, String name, String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("night_owl_safe_notifications",
                    name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Null for an empty or unparsable status. Of the "sta" and "con" arrays the first value is taken.
     */
    public static DeviceStatus parse(String json) {
        DeviceStatusNotification notification;
        try {
            notification = new Gson().fromJson(json, DeviceStatusNotification.class);
        } catch (JsonParseException e) {
            Timber.w(e, "Unparsable device status");
            return null;
        }
        if (notification == null) {
            return null;
        }
        return new DeviceStatus.DeviceStatusBuilder()
                .withStatus(first(notification.getStatuses()))
                .withConnection(first(notification.getConnections()))
                .withBattery(notification.getBattery())
                .withRequest(notification.getRequest())
                .withMovement(notification.getMovement())
                .withKeypad(notification.getKeypad())
                .withLastEvent(notification.getLastEvent())
                .withDeviceId(notification.getDeviceId())
                .withLastUpdate(notification.getDeviceName())
                .build();
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }
}
