/*
 * Holds a device's reported state, mapped from the short JSON keys sta, bat, req, mov, key and
 * con, plus last_event and id. lastUpdate has no serialization annotations and is set only through
 * the builder. Getters exist for status, battery, lastEvent, connection and lastUpdate. Request,
 * movement, keypad and deviceId can be set but not read in this class.
 */
package talnevia.nightowlsafe.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {
    @Expose
    @SerializedName("sta")
    private String status = null;

    @Expose
    @SerializedName("bat")
    private String battery;

    @Expose
    @SerializedName("req")
    private String request;

    @Expose
    @SerializedName("mov")
    private String movement;

    @Expose
    @SerializedName("key")
    private String keypad;

    @Expose
    @SerializedName("con")
    private String connection = null;

    @Expose
    @SerializedName("last_event")
    private String lastEvent;

    @Expose
    @SerializedName("id")
    private String deviceId;

    private String lastUpdate;

    /**
     * Keep keeps this no-argument constructor from being stripped, so it stays available for
     * creating instances by reflection.
     */
    @Keep
    public DeviceStatus(){}

    public static class DeviceStatusBuilder {
        /**
         * Each builder owns a single instance, and every with-method writes straight into it.
         */
        private final DeviceStatus deviceStatus = new DeviceStatus();

        public DeviceStatusBuilder(){}

        public DeviceStatusBuilder withBattery(String battery) {
            deviceStatus.battery = battery;
            return this;
        }

        /**
         * Returns the same instance on every call without copying it, so with-calls made after
         * build change objects already handed out.
         */
        public DeviceStatus build() {
            return deviceStatus;
        }

        public DeviceStatusBuilder withStatus(String status) {
            deviceStatus.status = status;
            return this;
        }

        public DeviceStatusBuilder withLastEvent(String lastEvent) {
            deviceStatus.lastEvent = lastEvent;
            return this;
        }

        public DeviceStatusBuilder withRequest(String request) {
            deviceStatus.request = request;
            return this;
        }

        public DeviceStatusBuilder withMovement(String movement) {
            deviceStatus.movement = movement;
            return this;
        }

        public DeviceStatusBuilder withKeypad(String keypad) {
            deviceStatus.keypad = keypad;
            return this;
        }

        public DeviceStatusBuilder withDeviceId(String deviceId) {
            deviceStatus.deviceId = deviceId;
            return this;
        }

        public DeviceStatusBuilder withConnection(String connection) {
            deviceStatus.connection = connection;
            return this;
        }

        public DeviceStatusBuilder withLastUpdate(String lastUpdate) {
            deviceStatus.lastUpdate = lastUpdate;
            return this;
        }
    }

    public String getBattery() {
        return battery;
    }

    public String getStatus(){
        return status;
    }


    public String getLastEvent() {
        return lastEvent;
    }

    public String getConnection(){
        return connection;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }
}
