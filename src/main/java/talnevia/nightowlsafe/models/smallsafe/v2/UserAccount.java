/*
 * Gson target for a user account: names, email and phone with their verification flags, an
 * address, SNS ARNs and security questions. Some fields are public and others are private with
 * getters, so callers can read both kinds while only Gson writes the private ones.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

import java.util.ArrayList;
import java.util.List;

public class UserAccount {
    @com.google.gson.annotations.SerializedName(value = "firstName")
    public String firstName;
    @com.google.gson.annotations.SerializedName(value = "lastName")
    public String lastName;
    @com.google.gson.annotations.SerializedName(value = "email")
    private String email;
    /**
     * Boolean wrapper, so a missing flag reads as null rather than false, and unboxing that null
     * into boolean throws.
     */
    @com.google.gson.annotations.SerializedName(value = "emailVerified")
    private Boolean emailVerified;
    @com.google.gson.annotations.SerializedName(value = "phoneNumber")
    private String phoneNumber;
    @com.google.gson.annotations.SerializedName(value = "phoneNumberVerified")
    private Boolean phoneNumberVerified;
    @com.google.gson.annotations.SerializedName(value = "address")
    public Address address;
    /**
     * The singular JSON key "snsArn" maps to this list, and no getter exposes it. The list starts
     * empty, and Gson uses the class's no-arg constructor, so an absent key keeps it empty.
     */
    @com.google.gson.annotations.SerializedName(value = "snsArn")
    private List<String> snsArns = new ArrayList<>();
    @com.google.gson.annotations.SerializedName(value = "securityQuestions")
    public List<SecurityQuestion> securityQuestions = new ArrayList<>();

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Boolean getPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this account.
     */
    public List<SecurityQuestion> getSecurityQuestions() {
        return securityQuestions;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
