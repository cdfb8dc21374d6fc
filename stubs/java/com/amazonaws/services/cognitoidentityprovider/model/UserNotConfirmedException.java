// Stand-in of the Cognito identity-provider SDK's UserNotConfirmedException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {
    public UserNotConfirmedException(String message) {
        super(message);
        setErrorCode("UserNotConfirmedException");
    }
}
