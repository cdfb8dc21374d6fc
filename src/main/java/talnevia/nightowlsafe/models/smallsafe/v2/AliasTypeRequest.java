/*
 * Request body carrying only an alias type, under the key "aliasType".
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class AliasTypeRequest {
    @com.google.gson.annotations.SerializedName(value = "aliasType")
    private String aliasType;
    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }
}
