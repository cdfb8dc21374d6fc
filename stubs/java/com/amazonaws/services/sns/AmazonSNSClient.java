/*
 * Stand-in for the AWS SDK's Amazon SNS client (aws-android-sdk-sns), with only the members the app
 * calls. No network: platform endpoints are kept in this process's memory, and an endpoint's ARN is
 * the platform application's ARN followed by an id made from the device token, so the same token
 * always gets the same endpoint, as SNS gives.
 */
package com.amazonaws.services.sns;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AmazonSNSClient {
    private static final Map<String, Map<String, String>> endpoints = new HashMap<>();

    public AmazonSNSClient(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }

    public void setRegion(Region region) {
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String token = request.getToken();
        if (token == null || token.isEmpty()) {
            throw new AmazonClientException("Invalid parameter: Token");
        }
        String endpointArn = request.getPlatformApplicationArn() + "/"
                + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Token", token);
        attributes.put("Enabled", "true");
        synchronized (endpoints) {
            endpoints.put(endpointArn, attributes);
        }
        return new CreatePlatformEndpointResult().withEndpointArn(endpointArn);
    }

    public void setEndpointAttributes(SetEndpointAttributesRequest request) {
        synchronized (endpoints) {
            Map<String, String> attributes = endpoints.get(request.getEndpointArn());
            if (attributes == null) {
                attributes = new HashMap<>();
                endpoints.put(request.getEndpointArn(), attributes);
            }
            attributes.putAll(request.getAttributes());
        }
    }
}
