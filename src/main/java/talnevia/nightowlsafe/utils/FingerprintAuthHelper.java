/*
 * Runs a two-stage login check for an AppActivityBase: a local fingerprint, or a PIN screen as
 * fallback, followed by the auth service's authorize() call. The result is reported through
 * AuthCallback.onAuth. tryAuthenticate starts the flow, and the owner calls startListening and
 * stopListening. Scanning begins once listening is true and the fingerprint dialog is showing,
 * whichever happens second. The helper itself receives the FingerprintManagerCompat callbacks. A
 * successful scan leads to authorize(), whose subscription is held in authSubscription until it
 * ends or cleanUp disposes it. The PIN screen returns to the activity under request code 111, and
 * retry and cancelAuth let the owner continue from there.
 */
package talnevia.nightowlsafe.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.PinActivity;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.services.FingerprintService.FingerprintState;
import timber.log.Timber;

public class FingerprintAuthHelper extends FingerprintManagerCompat.AuthenticationCallback {

  // Starts out disposed so that the first tryAuthenticate() call is allowed
  private Disposable authSubscription = Disposables.disposed();
  /**
   * A fresh signal is created in each startListening. It is null before the first call and after
   * stopListening.
   */
  private androidx.core.os.CancellationSignal cancellationSignal;
  private AppActivityBase activity;
  /**
   * Counts rejected fingerprints and errors together. Only tryAuthenticate resets it.
   */
  private int failedAttempts;
  private AlertDialog fingerprintDialog;
  private AuthCallback callback;
  /**
   * Remembers the owner's request to scan, so a dialog shown later can still start scanning.
   */
  private boolean listening;
  /**
   * Set each time the dialog is inflated. The fingerprint callbacks write their failure or help
   * text here.
   */
  private AppCompatTextView errorText;

  public FingerprintAuthHelper(AppActivityBase activity, AuthCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * The dialog is non-cancelable, so besides the Cancel button only success or the error limit
   * closes it.
   */
  private void showFingerprintDialog(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.view_fingerprint, null);
    errorText = view.findViewById(R.id.fingerprint_error);
    fingerprintDialog = new AlertDialog.Builder(context)
        .setTitle(R.string.dialog_fingerprint_title)
        .setMessage(R.string.dialog_fingerprint_message)
        .setCancelable(false)
        .setView(view)
        .setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> onDialogCancel(dialogInterface, i))
        .create();
    fingerprintDialog.show();

    // Covers startListening having been called before the dialog existed, when it had nothing to
    // scan against.
    if (listening) {
      startListening();
    }
  }

  /**
   * Cancelling the signal stops the hardware scan before failure is reported.
   */
  private void onDialogCancel(DialogInterface dialogInterface, int i) {
    cancellationSignal.cancel();
    callback.onAuth(false);
  }

  /**
   * Has the Consumer shape that doOnSubscribe expects. It shows the authorization progress dialog
   * as the authorize call starts.
   */
  private void showAuthorizing(Disposable disposable) {
    activity.showAwsDialog(activity.getString(R.string.dialog_authorization));
  }

  /**
   * Success is reported at once. A false result shows an error dialog, and onAuth(false) follows
   * only when its OK button is tapped.
   */
  private void handleAuthResult(Boolean success) {
    if (success) {
      callback.onAuth(true);
    } else {
      showErrorDialog(activity.getString(R.string.dialog_auth_failed_title),
          activity.getString(R.string.dialog_auth_failed_message));
    }
  }

  /**
   * showNow creates the fragment's dialog synchronously, so getDialog() is ready for the positive
   * button's listener to be replaced. Because the replacement listener skips AlertDialog's
   * automatic dismissal, onErrorDialogOk dismisses the fragment itself.
   */
  private void showErrorDialog(String title, String message) {
    MessageDialogFragment fragment = MessageDialogFragment.newInstance(title, message);
    fragment.showNow(activity.getSupportFragmentManager(), "error_dialog");
    ((AlertDialog) fragment.getDialog())
        .getButton(DialogInterface.BUTTON_POSITIVE)
        .setOnClickListener(view -> onErrorDialogOk(fragment, view));
  }

  private void handleAuthError(Throwable throwable) {
    Timber.e(throwable);
    showErrorDialog(activity.getString(R.string.dialog_auth_failed_title),
        activity.getString(R.string.dialog_auth_failed_message));
  }

  private void onErrorDialogOk(MessageDialogFragment fragment, View view) {
    callback.onAuth(false);
    fragment.dismiss();
  }

  /**
   * Results arrive on the main thread. doFinally closes the progress dialog after success, error
   * or disposal. While this call runs, authSubscription is not disposed, so tryAuthenticate
   * reports false instead of starting again.
   */
  private void startAuthentication() {
    authSubscription = AppContainer.getAuthService().authorize()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::showAuthorizing)
        .doFinally(activity::dismissDialog)
        .subscribe(this::handleAuthResult, this::handleAuthError);
  }

  /**
   * Falls back to the PIN when the fingerprint permission is missing or the service state is
   * NOT_SUPPORTED, NO_FINGERPRINTS or NOT_BLOCKED. Otherwise it shows the scan dialog.
   */
  private void startFingerprintAuth() {
    FingerprintState state = AppContainer.getFingerprintService().getAuthState();
    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED ||
        state == FingerprintState.NOT_SUPPORTED ||
        state == FingerprintState.NO_FINGERPRINTS ||
        state == FingerprintState.NOT_BLOCKED) {
      fallbackToPin();
    } else {
      showFingerprintDialog(activity);
    }
  }

  /**
   * Opens PinActivity in CHECK mode only when the current user has a stored PIN, with the result
   * returning to the activity under code 111. Without a PIN, failure is reported straight away.
   */
  private void fallbackToPin() {
    String userId = AppContainer.getAuthService().getUserId();
    String pin = AppContainer.getProfileService().getPin(userId);
    if (!TextUtils.isEmpty(pin)) {
      activity.startActivityForResult(PinActivity.createIntent(activity, PinActivity.PinMode.CHECK), 111);
    } else {
      callback.onAuth(false);
    }
  }

  /**
   * A rejected finger keeps the dialog open. On the third combined failure the scan is cancelled,
   * but the dialog stays and no PIN fallback starts here.
   */
  @Override
  public void onAuthenticationFailed() {
    errorText.setVisibility(View.VISIBLE);
    errorText.setText(activity.getString(R.string.dialog_fingerprint_failed_title));
    failedAttempts++;
    if (failedAttempts >= 3) {
      cancellationSignal.cancel();
    }
  }

  /**
   * Errors count toward the same limit. For example, two rejected reads followed by one error
   * reach 3, which closes the dialog and switches to the PIN.
   */
  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    errorText.setVisibility(View.VISIBLE);
    errorText.setText(errString);
    failedAttempts++;
    if (failedAttempts >= 3) {
      cancellationSignal.cancel();
      fingerprintDialog.dismiss();
      fallbackToPin();
    }
  }

  /**
   * The dialog is closed and the scan stopped before the server-side authorize step begins.
   */
  @Override
  public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
    fingerprintDialog.dismiss();
    cancellationSignal.cancel();
    startAuthentication();
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    errorText.setVisibility(View.VISIBLE);
    errorText.setText(helpString);
  }

  /**
   * Reports false at once if an authorize call is still running or fingerprint login is off in the
   * profile.
   */
  public void tryAuthenticate() {
    if (authSubscription.isDisposed()) {
      failedAttempts = 0;
      if (AppContainer.getProfileService().isFingerprintEnabled()) {
        startFingerprintAuth();
        return;
      }
    }
    callback.onAuth(false);
  }

  /**
   * Works before or after the dialog appears. A new signal is made each time because a cancelled
   * signal stays cancelled.
   */
  public void startListening() {
    listening = true;
    if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
      cancellationSignal = new androidx.core.os.CancellationSignal();
      AppContainer.getFingerprintService().authenticate(cancellationSignal, this);
    }
  }

  /**
   * Clearing the flag also stops a dialog shown later from starting a scan.
   */
  public void stopListening() {
    listening = false;
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }

  /**
   * Disposing an in-flight authorize call also runs its doFinally, which closes the progress
   * dialog.
   */
  public void cleanUp() {
    if (fingerprintDialog != null) {
      fingerprintDialog.dismiss();
    }
    if (!authSubscription.isDisposed()) {
      authSubscription.dispose();
    }
  }

  /**
   * Skips the fingerprint stage and runs only authorize().
   */
  public void retry() {
    startAuthentication();
  }

  public void cancelAuth() {
    callback.onAuth(false);
  }

  public interface AuthCallback {
    void onAuth(boolean isAuth);
  }
}
