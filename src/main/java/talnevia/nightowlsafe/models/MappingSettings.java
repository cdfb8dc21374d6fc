/*
 * Holds one user's settings for a device: a role, user and device ids, a device name, and guest
 * emails. It also has a push flag and an email flag for each event type: connection, keypad,
 * movement, open/close and battery. The flags are strings. userRole, userId and deviceId are
 * read-only here, while each name and flag field has both a getter and a setter.
 */
package talnevia.nightowlsafe.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MappingSettings {

    @Expose
    @SerializedName("user_role")
    private String userRole;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName(value = "deviceName", alternate = "device_name")
    private String deviceName;

    /**
     * The push/email pairs below all follow the same rule: camelCase is the main key and
     * snake_case is the alternate.
     */
    @Expose
    @SerializedName(value = "connectionPush", alternate = "connection_push")
    private String connectionPush;

    @Expose
    @SerializedName(value = "connectionEmail", alternate = "connection_email")
    private String connectionEmail;

    @Expose
    @SerializedName(value = "keypadPush", alternate = "keypad_push")
    private String keypadPush;

    @Expose
    @SerializedName(value = "keypadEmail", alternate = "keypad_email")
    private String keypadEmail;

    @Expose
    @SerializedName(value = "movementPush", alternate = "movement_push")
    private String movementPush;

    @Expose
    @SerializedName(value = "movementEmail", alternate = "movement_email")
    private String movementEmail;

    @Expose
    @SerializedName(value = "openClosePush", alternate = "open_close_push")
    private String openClosePush;

    @Expose
    @SerializedName(value = "openCloseEmail", alternate = "open_close_email")
    private String openCloseEmail;

    @Expose
    @SerializedName(value = "batteryPush", alternate = "battery_push")
    private String batteryPush;

    @Expose
    @SerializedName(value = "batteryEmail", alternate = "battery_email")
    private String batteryEmail;

    /**
     * Stays null unless the JSON has guest_email_list or setGuestEmailList is called; this class
     * has no getter for it.
     */
    @Expose
    @SerializedName("guest_email_list")
    private List<String> guestEmailList = null;

    /**
     * Keep keeps this no-argument constructor from being stripped, so it can still be used to
     * create instances by reflection.
     */
    @Keep
    public MappingSettings(){}

    public String getConnectionPush(){
        return connectionPush;
    }

    public void setGuestEmailList(List<String> guestEmailList ){
        this.guestEmailList = guestEmailList;
    }

    public void setConnectionPush(String connectionPush){
        this.connectionPush = connectionPush;
    }

    public String getUserId(){
        return userId;
    }

    public void setConnectionEmail(String connectionEmail) {
        this.connectionEmail = connectionEmail;
    }

    public String getConnectionEmail(){
        return connectionEmail;
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public void setMovementEmail(String movementEmail){
        this.movementEmail = movementEmail;
    }

    public String getMovementEmail() {
        return movementEmail;
    }

    public void setOpenCloseEmail(String openCloseEmail) {
        this.openCloseEmail = openCloseEmail;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setBatteryPush(String batteryPush){
        this.batteryPush = batteryPush;
    }

    public String getOpenCloseEmail(){
        return openCloseEmail;
    }

    public void setKeypadEmail(String keypadEmail){
        this.keypadEmail = keypadEmail;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public void setMovementPush(String movementPush){
        this.movementPush = movementPush;
    }

    public String getBatteryPush(){
        return batteryPush;
    }

    public void setKeypadPush(String keypadPush){
        this.keypadPush = keypadPush;
    }

    public String getKeypadEmail(){
        return keypadEmail;
    }

    public void setBatteryEmail(String batteryEmail){
        this.batteryEmail = batteryEmail;
    }

    public String getMovementPush() {
        return movementPush;
    }

    public void setOpenClosePush(String openClosePush) {
        this.openClosePush = openClosePush;
    }

    public String getKeypadPush(){
        return keypadPush;
    }

    public String getBatteryEmail(){
        return batteryEmail;
    }

    public String getOpenClosePush(){
        return openClosePush;
    }
}
