package talnevia.nightowlsafe.models.smallsafe;

/**
 * Push settings for one user and device: five per-event values mapped by Gson to snake_case keys.
 * Each value is a String, not a boolean, and is stored and sent exactly as given. Readers use the
 * getters. Writers use PushSettingsBuilder, whose with-methods fill one object that build returns.
 */
public class PushSettings {
    /**
     * The user id and device id have no getters; only the builder sets them and only Gson reads
     * them.
     */
    @com.google.gson.annotations.SerializedName(value = "user_id")
    String userId;
    @com.google.gson.annotations.SerializedName(value = "device_id")
    String deviceId;
    @com.google.gson.annotations.SerializedName(value = "connection_push")
    String connectionPush;
    @com.google.gson.annotations.SerializedName(value = "keypad_push")
    String keypadPush;
    @com.google.gson.annotations.SerializedName(value = "movement_push")
    String movementPush;
    @com.google.gson.annotations.SerializedName(value = "open_close_push")
    String openClosePush;
    @com.google.gson.annotations.SerializedName(value = "battery_push")
    String batteryPush;

    public String getConnectionPush() {
        return connectionPush;
    }

    public String getKeypadPush() {
        return keypadPush;
    }

    public String getMovementPush() {
        return movementPush;
    }

    public String getOpenClosePush() {
        return openClosePush;
    }

    public String getBatteryPush() {
        return batteryPush;
    }

    public static class PushSettingsBuilder {
        /**
         * One object per builder; build returns it every time, so with-calls after build alter
         * settings already handed out. Fields never set stay null, and Gson leaves them out unless
         * it is configured to serialize nulls.
         */
        private PushSettings settings;

        public PushSettingsBuilder() {
            settings = new PushSettings();
        }

        public PushSettingsBuilder withUserId(String userId) {
            settings.userId = userId;
            return this;
        }

        public PushSettings build() {
            return settings;
        }

        public PushSettingsBuilder withDeviceId(String deviceId) {
            settings.deviceId = deviceId;
            return this;
        }

        public PushSettingsBuilder withConnectionPush(String connectionPush) {
            settings.connectionPush = connectionPush;
            return this;
        }

        public PushSettingsBuilder withKeypadPush(String keypadPush) {
            settings.keypadPush = keypadPush;
            return this;
        }

        public PushSettingsBuilder withMovementPush(String movementPush) {
            settings.movementPush = movementPush;
            return this;
        }

        public PushSettingsBuilder withOpenClosePush(String openClosePush) {
            settings.openClosePush = openClosePush;
            return this;
        }

        public PushSettingsBuilder withBatteryPush(String batteryPush) {
            settings.batteryPush = batteryPush;
            return this;
        }
    }
}
