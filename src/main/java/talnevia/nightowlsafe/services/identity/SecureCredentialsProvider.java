/*
 * Gets identity-pool credentials by extending CognitoCredentialsProvider and overriding nothing,
 * so fetching and refreshing credentials both come from the superclass.
 */
package talnevia.nightowlsafe.services.identity;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * The identity-pool credentials provider that IdentityService installs on each federation.
 */
public class SecureCredentialsProvider extends CognitoCredentialsProvider {

    public SecureCredentialsProvider(Context context, AWSCognitoIdentityProvider provider, Regions region, ClientConfiguration clientConfiguration) {
        // The superclass gets credentials for the given region from the identity id and token that
        // this identity provider supplies.
        super(provider, region, clientConfiguration);
    }
}
