/*
 * Keeps one boolean flag under "new_token" in the "MyPref" shared preferences file; it reads as
 * false until first set.
 */
package talnevia.nightowlsafe.models.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class TokenPrefs {

    private SharedPreferences preferences;

    public TokenPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = context.getSharedPreferences("MyPref", 0);
    }

    public Boolean getNewToken() {
        return preferences.getBoolean("new_token", false);
    }

    public void setNewToken(Boolean newToken) {
        // apply() updates memory at once and writes to disk in the background; a null Boolean
        // throws when unboxed.
        preferences.edit().putBoolean("new_token", newToken).apply();
    }

}
