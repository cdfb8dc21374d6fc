/*
 * Stand-in for the AWS SDK's SNS CreatePlatformEndpointRequest: the platform application and the
 * device token.
 */
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointRequest {
    private String platformApplicationArn;
    private String token;

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }

    public CreatePlatformEndpointRequest withPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
        return this;
    }

    public String getToken() {
        return token;
    }

    public CreatePlatformEndpointRequest withToken(String token) {
        this.token = token;
        return this;
    }
}
