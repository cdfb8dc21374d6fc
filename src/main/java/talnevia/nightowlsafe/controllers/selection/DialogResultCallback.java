/*
 * Callback interface that receives a dialog's result together with its tag.
 */
package talnevia.nightowlsafe.controllers.selection;

public interface DialogResultCallback<TResult> { void onDialogResult(TResult result, String tag); }
