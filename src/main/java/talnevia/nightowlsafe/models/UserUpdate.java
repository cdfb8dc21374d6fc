/*
 * Holds a name and email, both null by default, and admin and active flags, both false by default.
 */
package talnevia.nightowlsafe.models;

public class UserUpdate {
    private String name = null;
    private String email = null;
    private boolean admin = false;
    private boolean active = false;
}
