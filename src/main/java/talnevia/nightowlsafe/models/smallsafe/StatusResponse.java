/*
 * Gson target for one integer "status"; it stays 0 when the key is absent.
 */
package talnevia.nightowlsafe.models.smallsafe;

public class StatusResponse {
    @com.google.gson.annotations.SerializedName(value = "status")
    private int status;

    public int getStatus() {
        return status;
    }
}
