/*
 * Request body pairing a confirmation code with its alias type. It has setters only; Gson reads
 * the private fields under the camelCase keys.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class AliasConfirmation {
    @com.google.gson.annotations.SerializedName(value = "confirmationCode")
    private String confirmationCode;

    @com.google.gson.annotations.SerializedName(value = "aliasType")
    private String aliasType;

    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }
}
