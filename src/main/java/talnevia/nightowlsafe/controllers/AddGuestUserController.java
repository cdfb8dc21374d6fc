/*
 * Screen for inviting a guest by name and e-mail. It keeps the latest Device emitted by the
 * Observable it was given. Its done menu item validates both fields and then sends the invitation
 * for that device's serial through session.addGuest. A loading dialog is shown while the request
 * runs. A status of 200 pops this controller off the router. Any other status shows a toast, and
 * an error shows a message dialog.
 */
package talnevia.nightowlsafe.controllers;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.HttpURLConnection;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.Contact;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.utils.AppUtils;

import timber.log.Timber;

/**
 * Invites a guest to the device of the shared subject by name and e-mail; the done action sends
 * the invitation and closes the screen on status 200, so the guest list reloads.
 */
public class AddGuestUserController extends BaseController<MainActivity> {

  @BindView(R.id.add_guest_name_layout) TextInputLayout mNameLayout;
  @BindView(R.id.add_guest_name) TextInputEditText mNameEditText;
  @BindView(R.id.add_guest_email_layout) TextInputLayout mEmailLayout;
  @BindView(R.id.add_guest_email) TextInputEditText mEmailEditText;

  private Observable<Device> deviceSubject;
  private Device device;

  public AddGuestUserController() {
    this(null);
  }

  @Keep
  public AddGuestUserController(Observable<Device> subject) {
    super(MainActivity.class);
    layoutId = R.layout.fragment_add_guest_user;

    deviceSubject = subject;
    // Without this call, Conductor would not call onCreateOptionsMenu or onOptionsItemSelected for
    // this controller.
    setHasOptionsMenu(true);
  }

  @Override public void initViews(View view) {
    super.initViews(view);

    title = activity.getString(R.string.guest_users);

    // device holds the most recent emission and stays null until the first one arrives. Errors are
    // only logged.
    Disposable sub = deviceSubject.subscribe(dev -> device = dev, Timber::e);
    disposables.add(sub);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // clear removes items already in the menu before done_menu is inflated, so only the done
    // action shows.
    menu.clear();
    inflater.inflate(R.menu.done_menu, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_done) {
      inviteGuest();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Both field errors are set before the combined check, so an empty name and a bad e-mail are
   * flagged together. When device is still null, it returns without showing any message.
   */
  private void inviteGuest() {
    String name = mNameEditText.getText().toString().trim();
    String email = mEmailEditText.getText().toString().trim();
    mNameLayout.setError(TextUtils.isEmpty(name) ? activity.getString(R.string.error_field) : null);
    mEmailLayout.setError(AppUtils.isValidEmail(email) ? null : activity.getString(R.string.sign_in_invalid_email));
    if (TextUtils.isEmpty(name) || !AppUtils.isValidEmail(email) || device == null) {
      return;
    }

    // doOnSubscribe shows the loading dialog when the request starts. doFinally dismisses it after
    // success, after an error, or when the subscription is disposed.
    Disposable subscription = session.addGuest(device.getSerial(), new Contact(name, email))
        .doOnSubscribe(d -> activity.showLoadingDialog())
        .doFinally(() -> activity.dismissDialog())
        .subscribe(this::onInviteResult, this::showError);

    disposables.add(subscription);
  }

  private void onInviteResult(StatusResponse statusResponse) {
    // Only an exact 200 closes the screen. For example, a 201 or 409 status shows the generic API
    // error toast and keeps the form open.
    if (statusResponse.getStatus() == HttpURLConnection.HTTP_OK) {
      getRouter().popController(this);
    } else {
      Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_apis_title), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Logs the throwable and shows its message under the API error title.
   */
  private void showError(Throwable throwable) {
    Timber.e(throwable);
    showMessage(activity.getString(R.string.error_apis_title), throwable.getMessage());
  }
}
