package talnevia.nightowlsafe;

/**
 * Lets callers reach a host's action bar without knowing the host's concrete class.
 */
public interface ActionBarHost {
    androidx.appcompat.app.ActionBar getSupportActionBar();
}
