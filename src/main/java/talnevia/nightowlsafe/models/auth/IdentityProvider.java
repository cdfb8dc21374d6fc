/*
 * Fixed set of six provider constants; reordering them changes each constant's ordinal().
 */
package talnevia.nightowlsafe.models.auth;

public enum IdentityProvider {
    Facebook,
    Google,
    Twitter,
    Amazon,
    CustomSAMLProvider,
    CognitoUserPool;
}
