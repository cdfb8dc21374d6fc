package talnevia.nightowlsafe.services;

/**
 * Hands AwsConfig's values back as they are given; it decodes nothing.
 */
public class ConfigDecryptor {
    public static String decrypt(String value) {
        return value;
    }
}
