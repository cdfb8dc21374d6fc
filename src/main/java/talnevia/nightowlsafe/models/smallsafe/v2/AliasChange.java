/*
 * Request body naming an alias type and its new value; it has no setters or getters, so
 * AliasChangeBuilder is the only way to fill it, and Gson reads the private fields.
 */
package talnevia.nightowlsafe.models.smallsafe.v2;

public class AliasChange {
    @com.google.gson.annotations.SerializedName(value = "aliasType")
    private String aliasType;
    @com.google.gson.annotations.SerializedName(value = "newValue")
    private String newValue;

    public static class AliasChangeBuilder {

        /**
         * build returns this same object each call, so later with-calls change it; unset values
         * stay null.
         */
        private AliasChange change;

        public AliasChangeBuilder() {
            this.change = new AliasChange();
        }

        public AliasChangeBuilder withAliasType(String aliasType) {
            change.aliasType = aliasType;
            return this;
        }

        public AliasChange build() {
            return change;
        }

        public AliasChangeBuilder withNewValue(String newValue) {
            change.newValue = newValue;
            return this;
        }
    }
}
