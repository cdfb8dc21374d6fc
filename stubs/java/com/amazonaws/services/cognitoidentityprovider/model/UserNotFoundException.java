// Stand-in of the Cognito identity-provider SDK's UserNotFoundException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotFoundException extends AmazonServiceException {
    public UserNotFoundException(String message) {
        super(message);
        setErrorCode("UserNotFoundException");
    }
}
