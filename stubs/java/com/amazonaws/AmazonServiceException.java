// Stand-in of the AWS SDK core's AmazonServiceException (aws-android-sdk-core): a failure that the
// service answered, with its error code. The message ends with "(Error Code: X; ...)", the form
// that the app's error handling reads.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    private String errorCode;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (Error Code: " + errorCode + "; Status Code: 400)";
    }
}
