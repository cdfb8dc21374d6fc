// Stand-in of the Cognito identity-provider SDK's NotAuthorizedException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) {
        super(message);
        setErrorCode("NotAuthorizedException");
    }
}
