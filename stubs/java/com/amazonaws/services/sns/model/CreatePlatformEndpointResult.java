/*
 * Stand-in for the AWS SDK's SNS CreatePlatformEndpointResult: the new endpoint's ARN.
 */
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
    private String endpointArn;

    public String getEndpointArn() {
        return endpointArn;
    }

    public CreatePlatformEndpointResult withEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
        return this;
    }
}
