// Stand-in of the AWS SDK core's AWSCognitoIdentityProvider (aws-android-sdk-core): the identity
// of a Cognito identity pool and the logins it federates.
package com.amazonaws.auth;

import java.util.Map;

public interface AWSCognitoIdentityProvider {
    String getIdentityPoolId();

    String getIdentityId();

    void identityChanged(String newIdentityId);

    Map<String, String> getLogins();

    void setLogins(Map<String, String> logins);

    String refresh();
}
