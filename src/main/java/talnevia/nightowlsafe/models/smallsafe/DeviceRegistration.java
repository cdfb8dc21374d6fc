/*
 * Request body pairing a user id with a device id and a device name. It has setters but no
 * getters; Gson reads the private fields directly under the snake_case keys.
 */
package talnevia.nightowlsafe.models.smallsafe;

public class DeviceRegistration {
    @com.google.gson.annotations.SerializedName(value = "user_id")
    private String userId;

    @com.google.gson.annotations.SerializedName(value = "device_id")
    private String deviceId;

    @com.google.gson.annotations.SerializedName(value = "device_name")
    private String deviceName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
