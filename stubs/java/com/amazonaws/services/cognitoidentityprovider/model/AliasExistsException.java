// Stand-in of the Cognito identity-provider SDK's AliasExistsException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class AliasExistsException extends AmazonServiceException {
    public AliasExistsException(String message) {
        super(message);
        setErrorCode("AliasExistsException");
    }
}
