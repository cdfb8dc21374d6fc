package talnevia.nightowlsafe.services.provisioning;

/**
 * Holds the default action of a done dialog shown without one of its own.
 */
public final class ProvisioningHelper {

    private ProvisioningHelper() {
    }

    /**
     * Runs when a plain done dialog is confirmed; the dialog dismisses itself afterwards, so there
     * is nothing more to do.
     */
    public static void onDoneDialogClosed() {
    }
}
