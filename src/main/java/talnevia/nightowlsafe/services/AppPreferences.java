/*
 * Wraps a single preferences store holding login, Cognito and UI flags, plus per-device PIN and
 * expiration values. One editor is created in the constructor and reused by every setter, and each
 * setter commits synchronously before returning, so the getters see a value as soon as its setter
 * returns. Keys are either the constants declared here or are built from a device SSID.
 */
package talnevia.nightowlsafe.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import lombok.NonNull;

public final class AppPreferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * The lint warning is suppressed because the editor is kept open in a field rather than
     * committed here; every setter commits it.
     */
    @SuppressLint("CommitPrefEdits")
    public AppPreferences(@NonNull Context context) {
        // Lombok's annotation and this explicit check both reject a null context with a
        // NullPointerException named "context".
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.prefs = new com.securepreferences.SecurePreferences(context);
        this.editor = prefs.edit();
    }

    public void setPin(String deviceSSID, String devicePIN) {
        if(deviceSSID == null) {
            return;
        }
        // The key is the SSID plus "_pin", so SSID "Safe1" stores under "Safe1_pin". A null SSID
        // is ignored by the check above rather than written as "null_pin".
        editor.putString(deviceSSID + "_pin", devicePIN);
        editor.commit();
    }

    public String getPin(String deviceSSID) {
        // String concatenation turns a null SSID into the key "null_pin", which setPin never
        // writes.
        return prefs.getString(deviceSSID + "_pin", null);
    }

    public void setExpirationDate(String deviceSSID, Long expirationDate) {
        // This key uses a dot separator, unlike the PIN key: SSID "Safe1" gives
        // "Safe1.expirationDate". A null expirationDate throws when unboxed to long.
        editor.putLong(deviceSSID + ".expirationDate", expirationDate);
        editor.commit();
    }

    public String getLogin() {
        return prefs.getString(LOGIN, null);
    }

    public void setLogin(String login) {
        editor.putString(LOGIN, login);
        editor.commit();
    }

    public Boolean isPinSetForCognitoLogin() {
        String userId = getCognitoLogin();
        // True only when a Cognito login is stored and the value saved by setPinLogin equals that
        // same id; a missing SET_PIN entry reads as an empty string.
        return userId != null && userId.equals(prefs.getString(SET_PIN, ""));
    }

    public String getCognitoLogin() {
        return prefs.getString(COGNITO_LOGIN, null);
    }

    public void setCognitoLogin(String userId) {
        editor.putString(COGNITO_LOGIN, userId);
        editor.commit();
    }

    public void setPinLogin(String login) {
        editor.putString(SET_PIN, login);
        editor.commit();
    }

    public static final String LOGIN = "login";

    public static final String IS_REMEMBER_ME = "isRememberMe";

    public void setRememberMe(Boolean isRememberMe) {
        // A null Boolean is unboxed here and throws; the same holds for the other Boolean setters.
        editor.putBoolean(IS_REMEMBER_ME, isRememberMe);
        editor.commit();
    }

    public boolean isRememberMe() {
        return prefs.getBoolean(IS_REMEMBER_ME, false);
    }

    public static final String IS_GRID_MODE = "isGridMode";

    public void setGridMode(Boolean isGridMode) {
        editor.putBoolean(IS_GRID_MODE, isGridMode);
        editor.commit();
    }

    public boolean isGridMode() {
        return prefs.getBoolean(IS_GRID_MODE, false);
    }

    private static final String IS_FINGERPRINT = "isFingerprint";

    public void setFingerprintEnabled(Boolean isFingerprintEnabled) {
        editor.putBoolean(IS_FINGERPRINT, isFingerprintEnabled);
        editor.commit();
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(IS_FINGERPRINT, false);
    }

    private static final String DEVICE_NAME = "deviceName";

    public void setDeviceName(String deviceName) {
        editor.putString(DEVICE_NAME, deviceName);
        editor.commit();
    }

    public static final String DEVICE_SSID = "deviceSSID";

    public void setDeviceSsid(String deviceSsid) {
        editor.putString(DEVICE_SSID, deviceSsid);
        editor.commit();
    }

    private static final String COGNITO_LOGIN = "cognito_login";
    private static final String SET_PIN = "set_pin";

    private static final String USER_EMAIL = "user_email";

    public String getUserEmail() {
        // Unlike the other string getters this one defaults to an empty string, so callers never
        // receive null.
        return prefs.getString(USER_EMAIL, "");
    }

    public void setUserEmail(String email) {
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    private static final String USER_PHONE = "user_phone";

    public void setUserPhone(String phone) {
        editor.putString(USER_PHONE, phone);
        editor.commit();
    }

    private static final String USER_EMAIL_VERIFIED = "user_email_verified";
    public void setUserEmailVerified(boolean isVerified) {
        editor.putBoolean(USER_EMAIL_VERIFIED, isVerified);
        editor.commit();
    }

    private static final String IS_PENDING = "isPending";

    public void setPending(Boolean isPending) {
        editor.putBoolean(IS_PENDING, isPending);
        editor.commit();
    }
}
