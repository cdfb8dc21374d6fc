// Stand-in of the AWS SDK core's ClientConfiguration (aws-android-sdk-core): the settings handed
// to AWS clients; the stand-ins make no connections, so nothing reads them.
package com.amazonaws;

public class ClientConfiguration {
    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
