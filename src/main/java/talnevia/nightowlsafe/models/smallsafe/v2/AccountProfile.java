/*
 * Profile body with a first name, a last name and a nested Address, assembled only through
 * AccountProfileBuilder; Gson writes the Address as a nested object under its own keys.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class AccountProfile {

    @com.google.gson.annotations.SerializedName(value = "firstName")
    private String firstName;
    @com.google.gson.annotations.SerializedName(value = "lastName")
    private String lastName;
    @com.google.gson.annotations.SerializedName(value = "address")
    private Address address;

    public static class AccountProfileBuilder {
        /**
         * build returns this same object each call. The Address is stored by reference, so later
         * changes to it show up here, and parts never set stay null.
         */
        private AccountProfile profile;

        public AccountProfileBuilder() {
            profile = new AccountProfile();
        }

        public AccountProfileBuilder withFirstName(String firstName) {
            this.profile.firstName = firstName;
            return this;
        }

        public AccountProfileBuilder withAddress(Address address) {
            this.profile.address = address;
            return this;
        }

        public AccountProfile build() {
            return profile;
        }

        public AccountProfileBuilder withLastName(String lastName) {
            this.profile.lastName = lastName;
            return this;
        }
    }
}
