// Stand-in of the AWS SDK core's AmazonClientException (aws-android-sdk-core): a failure reported
// by an AWS client.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
