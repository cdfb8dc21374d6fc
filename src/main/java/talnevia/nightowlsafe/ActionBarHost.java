package talnevia.nightowlsafe;

/**
 * Lets callers reach a host's delegate without knowing the host's concrete class.
 */
public interface ActionBarHost {
    androidx.appcompat.app.a_2 getDelegate();
}
