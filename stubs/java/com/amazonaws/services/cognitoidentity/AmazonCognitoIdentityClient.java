// Stand-in of the AWS SDK's AmazonCognitoIdentityClient (aws-android-sdk-core): the identity-pool
// client, which the stand-ins never call over the network.
package com.amazonaws.services.cognitoidentity;

import com.amazonaws.regions.Region;

public class AmazonCognitoIdentityClient {
    private Region region;

    public void setRegion(Region region) {
        this.region = region;
    }
}
