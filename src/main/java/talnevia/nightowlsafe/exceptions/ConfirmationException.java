/*
 * Checked exception that carries only a detail message.
 */
package talnevia.nightowlsafe.exceptions;

public class ConfirmationException extends Exception {
    public ConfirmationException(String detailMessage){
        super(detailMessage);
    }
}
