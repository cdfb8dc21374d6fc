// Stand-in of the AWS SDK core's AWSCredentials (aws-android-sdk-core): AWS credentials, here held
// by no one outside the stand-ins.
package com.amazonaws.auth;

public interface AWSCredentials {
}
