/*
 * One question and its answer, held in public fields that callers and Gson access directly.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class SecurityQuestion {

    @com.google.gson.annotations.SerializedName(value = "question")
    public String question;
    @com.google.gson.annotations.SerializedName(value = "answer")
    public String answer;
}
