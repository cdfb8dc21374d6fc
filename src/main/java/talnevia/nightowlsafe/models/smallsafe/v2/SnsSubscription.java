/*
 * Request body with an SNS ARN and an action string, set through setters and sent under "sns_arn"
 * and "sns_action".
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class SnsSubscription {
    @com.google.gson.annotations.SerializedName(value = "sns_arn")
    private String snsArn;

    @com.google.gson.annotations.SerializedName(value = "sns_action")
    private String snsAction;

    public void setSnsArn(String snsArn) {
        this.snsArn = snsArn;
    }

    public void setSnsAction(String snsAction) {
        this.snsAction = snsAction;
    }
}
