/*
 * Holds static AWS settings that are computed once, when the class is first initialized. Most
 * string identifiers are passed through ConfigDecryptor.decrypt, and the two regions are parsed
 * from region names. The Cognito settings are then built into one CognitoConfig from the region
 * and identity pool values. Static fields initialize in textual order, so cognitoConfig must stay
 * below the fields it reads.
 */
package talnevia.nightowlsafe.adapters;

import com.amazonaws.regions.Regions;

import talnevia.nightowlsafe.models.auth.CognitoConfig;
import talnevia.nightowlsafe.services.ConfigDecryptor;

/**
 * Contains configuration information for AWS resources
 */
public class AwsConfig {
	
  /**
   * If decrypt throws an unchecked exception here, the first access to any field of this class
   * fails with an ExceptionInInitializerError.
   */
  public static final String cognitoPoolId = ConfigDecryptor.decrypt("6okibm0uk 2zJ7P7P7-Ig7m-1Lcg-Lg1g-MOkgOOcJ7PLO zwt-dy-tzdpbm-zpp-znfroif-vJ.2O");

  /**
   * Regions.fromName rejects a name it does not recognize with an IllegalArgumentException, which
   * would also break class initialization.
   */
  public static final Regions cognitoRegion = Regions.fromName("us-east-1");

  public static final String identityPoolId = ConfigDecryptor.decrypt("ut-mzts-2:7mPKkJ27-OO7c-1KP1-LMIK-2Kg7m2KOMfPg");

  public static final String bucketName = ConfigDecryptor.decrypt("2LLP77JKI7O");

  public static final Regions serviceRegion = Regions.fromName("us-east-1");

  public static final String topicArn = ConfigDecryptor.decrypt("zrn:zwt:tnt:ut-mzts-2:PL2KI71PP7JJ:tdzbbtzgm_zbbfmvicmt_6F5XCZ0Y5_MIMP2PL");

  public static final String queueArn = ConfigDecryptor.decrypt("zrn:zwt:tnt:ut-mzts-2:PL2KI71PP7JJ:zpp/SA6/tdzbbtzgm_6F5XCZ0Y5_MIMP2PL");

  /**
   * A shared zero-length array for callers that pass no scopes.
   */
  public static final String[] noScopes = {};

  /**
   * Builds a {@link CognitoConfig} with application information
   */
  public static final CognitoConfig cognitoConfig = new CognitoConfig.CognitoConfigBuilder()
      .setRegion(cognitoRegion)
      .setIdentityPoolId(identityPoolId)
      .setUserPoolConfig(
          "YOUR_USER_POOL_ID",
          "YOUR_APP_CLIENT_ID",
          "YOUR_APP_CLIENT_SECRET")
      .build();
  
}
