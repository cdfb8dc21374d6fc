// Stand-in of the Cognito identity-provider SDK's MultiFactorAuthenticationContinuation
// (aws-android-sdk-cognitoidentityprovider); the user-pool stand-in asks for no MFA code.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
}
