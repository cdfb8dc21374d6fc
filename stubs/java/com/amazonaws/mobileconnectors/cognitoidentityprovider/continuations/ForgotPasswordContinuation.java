// Stand-in of the Cognito identity-provider SDK's ForgotPasswordContinuation
// (aws-android-sdk-cognitoidentityprovider): carries the code sent and the new password;
// continueTask sets the password and calls back the handler of the call that handed it out.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class ForgotPasswordContinuation {
    protected String verificationCode;
    protected String password;

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public abstract void continueTask();
}
