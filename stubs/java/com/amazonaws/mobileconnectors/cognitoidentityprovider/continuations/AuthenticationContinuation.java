// Stand-in of the Cognito identity-provider SDK's AuthenticationContinuation
// (aws-android-sdk-cognitoidentityprovider): the user-pool stand-in asks for sign-in details with
// it; continueTask signs in with them and calls back the handler of the call that asked.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {
    protected AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public abstract void continueTask();
}
