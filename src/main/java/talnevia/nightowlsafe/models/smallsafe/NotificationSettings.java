/*
 * Email settings for one user and device: five per-event values plus a list of guest addresses,
 * mapped by Gson to snake_case keys. Each event value is a String, not a boolean, so it is stored
 * and sent exactly as given. Readers use the getters. Writers use NotificationSettingsBuilder,
 * whose with-methods fill one object that build returns.
 */
package talnevia.nightowlsafe.models.smallsafe;

import java.util.List;

public class NotificationSettings {
    /**
     * The user id and device id have no getters; they are set only through the builder and read by
     * Gson.
     */
    @com.google.gson.annotations.SerializedName(value = "user_id")
    String userId;
    @com.google.gson.annotations.SerializedName(value = "device_id")
    String deviceId;
    @com.google.gson.annotations.SerializedName(value = "connection_email")
    String connectionEmail;
    @com.google.gson.annotations.SerializedName(value = "keypad_email")
    String keypadEmail;
    @com.google.gson.annotations.SerializedName(value = "movement_email")
    String movementEmail;
    @com.google.gson.annotations.SerializedName(value = "open_close_email")
    String openCloseEmail;
    @com.google.gson.annotations.SerializedName(value = "battery_email")
    String batteryEmail;
    /**
     * The list is stored by reference, so edits made through the caller's list or through
     * getGuestEmailList show up in this object.
     */
    @com.google.gson.annotations.SerializedName(value = "guest_email_list")
    List<String> guestEmailList;

    public String getConnectionEmail() {
        return connectionEmail;
    }

    public String getKeypadEmail() {
        return keypadEmail;
    }

    public String getMovementEmail() {
        return movementEmail;
    }

    public String getOpenCloseEmail() {
        return openCloseEmail;
    }

    public String getBatteryEmail() {
        return batteryEmail;
    }

    public List<String> getGuestEmailList() {
        return guestEmailList;
    }

    public static class NotificationSettingsBuilder {
        /**
         * One object per builder; build returns it every time, so with-calls after build alter
         * settings already handed out. Fields never set stay null, and Gson omits null fields
         * unless it is configured to serialize nulls.
         */
        private NotificationSettings settings;

        public NotificationSettingsBuilder() {
            settings = new NotificationSettings();
        }

        public NotificationSettingsBuilder withUserId(String userId) {
            settings.userId = userId;
            return this;
        }

        /**
         * The list is not copied, and passing null clears any list set earlier.
         */
        public NotificationSettingsBuilder withGuestEmailList(List<String> guestEmailList) {
            settings.guestEmailList = guestEmailList;
            return this;
        }

        public NotificationSettings build() {
            return settings;
        }

        public NotificationSettingsBuilder withDeviceId(String deviceId) {
            settings.deviceId = deviceId;
            return this;
        }

        public NotificationSettingsBuilder withConnectionEmail(String connectionEmail) {
            settings.connectionEmail = connectionEmail;
            return this;
        }

        public NotificationSettingsBuilder withKeypadEmail(String keypadEmail) {
            settings.keypadEmail = keypadEmail;
            return this;
        }

        public NotificationSettingsBuilder withMovementEmail(String movementEmail) {
            settings.movementEmail = movementEmail;
            return this;
        }

        public NotificationSettingsBuilder withOpenCloseEmail(String openCloseEmail) {
            settings.openCloseEmail = openCloseEmail;
            return this;
        }

        public NotificationSettingsBuilder withBatteryEmail(String batteryEmail) {
            settings.batteryEmail = batteryEmail;
            return this;
        }
    }
}
