// Stand-in of the Cognito identity-provider SDK's ChallengeContinuation
// (aws-android-sdk-cognitoidentityprovider); the user-pool stand-in sets no challenge.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class ChallengeContinuation {
}
