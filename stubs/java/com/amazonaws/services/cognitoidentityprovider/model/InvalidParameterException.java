// Stand-in of the Cognito identity-provider SDK's InvalidParameterException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class InvalidParameterException extends AmazonServiceException {
    public InvalidParameterException(String message) {
        super(message);
        setErrorCode("InvalidParameterException");
    }
}
