/*
 * Holds a contact's name and email, which Gson reads and writes under "name" and "email".
 */
package talnevia.nightowlsafe.models;

import com.google.gson.annotations.SerializedName;

public class Contact {
    @SerializedName("name")
    String name;

    @SerializedName("email")
    String email;

    public Contact(String name, String email){
        this.name = name;
        this.email = email;
    }
}
