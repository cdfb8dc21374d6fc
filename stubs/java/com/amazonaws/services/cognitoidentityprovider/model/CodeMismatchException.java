// Stand-in of the Cognito identity-provider SDK's CodeMismatchException
// (aws-android-sdk-cognitoidentityprovider), thrown by the user-pool stand-in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {
    public CodeMismatchException(String message) {
        super(message);
        setErrorCode("CodeMismatchException");
    }
}
