/*
 * Links a user id and role to a device id and name, sent by Gson under snake_case keys. There are
 * no getters, so UserDeviceBuilder is the only way callers set the fields.
 */
package talnevia.nightowlsafe.models.smallsafe;

public class UserDevice {
    @com.google.gson.annotations.SerializedName(value = "user_id")
    String userId;
    @com.google.gson.annotations.SerializedName(value = "user_role")
    String userRole;
    @com.google.gson.annotations.SerializedName(value = "device_id")
    String deviceId;
    @com.google.gson.annotations.SerializedName(value = "device_name")
    String deviceName;

    public static class UserDeviceBuilder {
        /**
         * One object per builder; build returns it every time, so with-calls after build change
         * it. Unset fields stay null and are left out of Gson output by default.
         */
        private UserDevice device;

        public UserDeviceBuilder() {
            this.device = new UserDevice();
        }

        public UserDeviceBuilder withUserId(String userId) {
            device.userId = userId;
            return this;
        }

        public UserDevice build() {
            return device;
        }

        public UserDeviceBuilder withUserRole(String role) {
            device.userRole = role;
            return this;
        }

        public UserDeviceBuilder withDeviceId(String deviceId) {
            device.deviceId = deviceId;
            return this;
        }

        public UserDeviceBuilder withDeviceName(String deviceName) {
            device.deviceName = deviceName;
            return this;
        }
    }
}
