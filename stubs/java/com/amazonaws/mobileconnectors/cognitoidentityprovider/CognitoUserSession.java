// Stand-in of the Cognito identity-provider SDK's CognitoUserSession
// (aws-android-sdk-cognitoidentityprovider): a signed-in user's ID and access tokens, valid for an
// hour.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoUserToken;

public class CognitoUserSession {
    private final String username;
    private final CognitoUserToken idToken;
    private final CognitoUserToken accessToken;
    private final long expiration;

    CognitoUserSession(String username, String idToken, String accessToken, long expiration) {
        this.username = username;
        this.idToken = new CognitoUserToken(idToken);
        this.accessToken = new CognitoUserToken(accessToken);
        this.expiration = expiration;
    }

    public CognitoUserToken getIdToken() {
        return idToken;
    }

    public CognitoUserToken getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Checks one expiry fixed when the session is made, where the SDK reads each token's own
     * expiry.
     */
    public boolean isValid() {
        return System.currentTimeMillis() < expiration;
    }
}
