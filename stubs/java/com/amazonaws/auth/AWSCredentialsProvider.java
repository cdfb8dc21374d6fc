// Stand-in of the AWS SDK core's AWSCredentialsProvider (aws-android-sdk-core).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();

    void refresh();
}
