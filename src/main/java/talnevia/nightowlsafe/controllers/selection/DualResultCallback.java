/*
 * Callback interface that receives two results from one source, plus a tag.
 */
package talnevia.nightowlsafe.controllers.selection;

public interface DualResultCallback<TResult, SResult> { void onResult(TResult result, SResult secondResult, String tag); }
