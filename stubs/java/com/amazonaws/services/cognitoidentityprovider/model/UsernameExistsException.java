// Stand-in of the Cognito identity-provider SDK's UsernameExistsException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UsernameExistsException extends AmazonServiceException {
    public UsernameExistsException(String message) {
        super(message);
        setErrorCode("UsernameExistsException");
    }
}
