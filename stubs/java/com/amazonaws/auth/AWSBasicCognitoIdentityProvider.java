// Stand-in of the AWS SDK core's AWSBasicCognitoIdentityProvider (aws-android-sdk-core): a plain
// stand-in of the identity pool that makes no network call; an identity id is made up on first
// use and kept until the identity changes.
package com.amazonaws.auth;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AWSBasicCognitoIdentityProvider implements AWSCognitoIdentityProvider {
    protected AmazonCognitoIdentityClient cib = new AmazonCognitoIdentityClient();
    private final String identityPoolId;
    private String identityId;
    private Map<String, String> logins = new HashMap<>();

    public AWSBasicCognitoIdentityProvider(String accountId, String identityPoolId, ClientConfiguration clientConfiguration) {
        this.identityPoolId = identityPoolId;
    }

    @Override
    public String getIdentityPoolId() {
        return identityPoolId;
    }

    @Override
    public synchronized String getIdentityId() {
        if (identityId == null) {
            identityId = identityPoolId.substring(0, identityPoolId.indexOf(':') + 1) + UUID.randomUUID();
        }
        return identityId;
    }

    @Override
    public synchronized void identityChanged(String newIdentityId) {
        identityId = newIdentityId;
    }

    @Override
    public Map<String, String> getLogins() {
        return logins;
    }

    @Override
    public void setLogins(Map<String, String> logins) {
        this.logins = logins;
    }

    @Override
    public String refresh() {
        return getIdentityId();
    }
}
