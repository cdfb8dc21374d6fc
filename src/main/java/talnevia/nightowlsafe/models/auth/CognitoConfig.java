/*
 * Cognito settings that only CognitoConfigBuilder can create, because the constructor is private.
 * Each builder holds one instance; its setters write straight into that instance's fields, and
 * build hands the same object out. Fields never set stay null.
 */
package talnevia.nightowlsafe.models.auth;

import com.amazonaws.regions.Regions;

public class CognitoConfig {
    private Regions region;
    private String identityPoolId;
    private String userPoolId;
    private String clientId;
    private String clientSecret;

    private CognitoConfig() {}

    public Regions getRegion() {
        return region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public String getUserPoolId() {
        return userPoolId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public static class CognitoConfigBuilder {

        /**
         * Created once per builder; build returns this same object every time, so setter calls
         * made after build change a config already handed out.
         */
        private CognitoConfig config;

        public CognitoConfigBuilder() {
            config = new CognitoConfig();
        }

        public CognitoConfigBuilder setRegion(Regions region) {
            config.region = region;
            return this;
        }

        public CognitoConfigBuilder setIdentityPoolId(String identityPoolId) {
            config.identityPoolId = identityPoolId;
            return this;
        }

        /**
         * The user pool id, client id and client secret are always written together, so passing
         * null for one clears any value set earlier.
         */
        public CognitoConfigBuilder setUserPoolConfig(String userPoolId, String clientId, String clientSecret) {
            config.userPoolId = userPoolId;
            config.clientId = clientId;
            config.clientSecret = clientSecret;
            return this;
        }

        public CognitoConfig build() {
            return config;
        }

    }

}
