/*
 * Gson target for a device status message whose short JSON keys map to readable field names. Every
 * value stays a string, and "sta" and "con" arrive as string arrays. The getters return the stored
 * values themselves, so arrays are shared, not copied.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

import androidx.annotation.Keep;

public class DeviceStatusNotification {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "sta")
    private String[] statuses = null;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "last_event")
    private String lastEvent;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "req")
    private String request;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "mov")
    private String movement;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "key")
    private String keypad;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "bat")
    private String battery;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "id")
    private String deviceId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "device_name")
    private String deviceName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "con")
    private String[] connections = null;

    @Keep
    public DeviceStatusNotification(){}

    public String getBattery() {
        return battery;
    }

    /**
     * Returns the array itself, so a caller's changes alter this object; it is null when "sta" was
     * absent.
     */
    public String[] getStatuses() {
        return statuses;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public String getRequest() {
        return request;
    }

    public String getMovement() {
        return movement;
    }

    public String getKeypad() {
        return keypad;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the array itself, so a caller's changes alter this object; it is null when "con" was
     * absent.
     */
    public String[] getConnections() {
        return connections;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
