// Stand-in of the Cognito identity-provider SDK's CognitoDevice
// (aws-android-sdk-cognitoidentityprovider); the user-pool stand-in remembers no devices.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
