/*
 * Holds an invitation entry read from the keys name, pending and email. pending is a Boolean, so
 * it stays null when the key is absent.
 */
package talnevia.nightowlsafe.models;

import com.google.gson.annotations.SerializedName;

public class Invitee{
    @SerializedName("name")
    String name;

    @SerializedName("pending")
    Boolean pending;

    @SerializedName("email")
    String email;

    public String getName(){
        return name;
    }

    public Boolean getPending(){
        return pending;
    }

    public String getEmail(){
        return email;
    }
}
