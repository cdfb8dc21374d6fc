/*
 * Outcome codes for a connection attempt; NONE and UNKNOWN are distinct values.
 */
package talnevia.nightowlsafe.models.provisioning;

public enum ConnectionResult {
    CONNECTED_TO_MOBILE_DATA,
    WRONG_PASSWORD,
    TIMEOUT,
    UNKNOWN,
    NONE;
}
