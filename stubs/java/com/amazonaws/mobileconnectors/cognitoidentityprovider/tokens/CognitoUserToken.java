// Stand-in of the Cognito identity-provider SDK's user-pool tokens (aws-android-sdk-cognitoidentityprovider,
// CognitoIdToken / CognitoAccessToken): an opaque random string that the user-pool stand-in maps
// back to its user (CognitoUserPool.getUserOfToken), not a signed JWT.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoUserToken {
    private final String token;

    public CognitoUserToken(String token) {
        this.token = token;
    }

    public String getJWTToken() {
        return token;
    }
}
