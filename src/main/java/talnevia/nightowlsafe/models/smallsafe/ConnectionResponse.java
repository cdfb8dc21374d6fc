/*
 * Gson target for a reply whose "connection" and "success" values are kept as strings; an absent
 * key leaves its field null.
 */
package talnevia.nightowlsafe.models.smallsafe;

public class ConnectionResponse {
    @com.google.gson.annotations.SerializedName(value = "connection")
    String connection;
    @com.google.gson.annotations.SerializedName(value = "success")
    String success;

    public String getConnection() {
        return connection;
    }

    public String getSuccess() {
        return success;
    }
}
