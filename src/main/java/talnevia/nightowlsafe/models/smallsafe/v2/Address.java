/*
 * Postal address read and written by Gson under the keys shown, with getters for reading and
 * AddressBuilder for assembling. isValid reports whether the parts it treats as required are
 * present.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

import android.text.TextUtils;

public class Address {

    @com.google.gson.annotations.SerializedName(value = "address1")
    private String address1;
    @com.google.gson.annotations.SerializedName(value = "address2")
    private String address2;
    @com.google.gson.annotations.SerializedName(value = "locality")
    private String locality;
    @com.google.gson.annotations.SerializedName(value = "region")
    private String region;
    @com.google.gson.annotations.SerializedName(value = "postalCode")
    private String postalCode;
    @com.google.gson.annotations.SerializedName(value = "country")
    private String country;

    /**
     * Requires address1, locality, country and postalCode to be non-null and non-empty; address2
     * and region may be missing. With all six set except postalCode left null, the result is
     * false; with only address2 and region null, it is true. TextUtils.isEmpty checks length only,
     * so a value of one space passes.
     */
    public boolean isValid() {
        return !(
                TextUtils.isEmpty(address1) ||
                        TextUtils.isEmpty(locality) ||
                        TextUtils.isEmpty(country) ||
                        TextUtils.isEmpty(postalCode));
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public static class AddressBuilder {
        /**
         * One object per builder; build returns it every time, so with-calls after build alter an
         * address already handed out.
         */
        private Address address;

        public AddressBuilder() {
            this.address = new Address();
        }

        public AddressBuilder withAddress1(String address1) {
            address.address1 = address1;
            return this;
        }

        public Address build() {
            return address;
        }

        public AddressBuilder withAddress2(String address2) {
            address.address2 = address2;
            return this;
        }

        public AddressBuilder withLocality(String locality) {
            address.locality = locality;
            return this;
        }

        public AddressBuilder withCountry(String country) {
            address.country = country;
            return this;
        }

        public AddressBuilder withPostalCode(String postalCode) {
            address.postalCode = postalCode;
            return this;
        }

        public AddressBuilder withRegion(String region) {
            address.region = region;
            return this;
        }
    }
}
