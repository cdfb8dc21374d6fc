// Stand-in of the AWS SDK core's CognitoCredentialsProvider (aws-android-sdk-core): a plain
// stand-in of identity-pool credentials, made up on refresh with no network call.
package com.amazonaws.auth;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Regions;

import java.util.Map;

public class CognitoCredentialsProvider implements AWSCredentialsProvider {
    private final AWSCognitoIdentityProvider identityProvider;
    private AWSCredentials credentials;

    /**
     * The region and client configuration are ignored here; the SDK class uses them to build the
     * clients it calls for credentials.
     */
    public CognitoCredentialsProvider(AWSCognitoIdentityProvider provider, Regions region, ClientConfiguration clientConfiguration) {
        this.identityProvider = provider;
    }

    public String getIdentityPoolId() {
        return identityProvider.getIdentityPoolId();
    }

    public String getIdentityId() {
        return identityProvider.getIdentityId();
    }

    public CognitoCredentialsProvider withLogins(Map<String, String> logins) {
        identityProvider.setLogins(logins);
        return this;
    }

    @Override
    public synchronized AWSCredentials getCredentials() {
        if (credentials == null) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() {
        identityProvider.refresh();
        credentials = new AWSCredentials() {
        };
    }

    public synchronized void clear() {
        credentials = null;
        identityProvider.identityChanged(null);
    }
}
