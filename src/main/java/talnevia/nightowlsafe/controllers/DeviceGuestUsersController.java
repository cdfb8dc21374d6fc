/*
 * Lists the guests of one device and lets the user revoke a guest after re-entering a password, or
 * open the add-guest screen. initViews subscribes to the device observable, and each device
 * emission goes through setDevice and loadGuests. loadGuests fetches the guests off the main
 * thread and hands them to setGuests and refreshList, which rebuild the adapter and switch between
 * the list and the empty layout. The edit menu item makes rows selectable so that their delete
 * icons show. Tapping one runs showRemoveDialog, onRemoveConfirmed, deleteGuest, revokeGuest and
 * onRemoveResult, which drops the row on success. The inherited refreshing flag blocks new loads
 * and the add button, and every subscription is added to disposables.
 */
package talnevia.nightowlsafe.controllers;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.adapters.MenuActionModeCallback;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;
import talnevia.nightowlsafe.models.Contact;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.Invitee;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;

import timber.log.Timber;

public class DeviceGuestUsersController extends BaseController<MainActivity> {

  /**
   * Drives the edit action mode; it is finished when the list becomes empty or the add button is
   * pressed.
   */
  private final MenuActionModeCallback mSelectionHelper = new MenuActionModeCallback();
  @BindView(R.id.guests_recycler_view) RecyclerView recyclerView;
  @BindString(R.string.dialog_password) String mPasswordString;
  @BindString(R.string.dialog_continue) String mContinueString;
  @BindString(R.string.guest_users_safe) String subtitleFormat;
  @BindString(R.string.guest_users_button) String addGuestUser;
  @BindString(R.string.guest_users_allowed) String guestUsersLimit;
  /**
   * The most recent removal dialog; deleteGuest does nothing while it is null.
   */
  private TextInputDialogFragment mDialog;
  @BindView(R.id.guests_empty_layout) LinearLayout mEmptyLayout;
  private MenuItem editMenuItem;
  private GuestUsersAdapter adapter;
  private Device device;
  /**
   * Null until the first load completes, which is why the menu and add-button code check for null
   * before reading its size.
   */
  private List<Invitee> guests;
  /**
   * Supplied by the parent controller; the no-arg constructor leaves it null.
   */
  private Observable<Device> deviceSubject;

  public DeviceGuestUsersController() {
    this(null);
  }

  /**
   * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected run for
   * this controller.
   */
  @Keep
  public DeviceGuestUsersController(BehaviorSubject<Device> subject) {
    super(MainActivity.class);
    layoutId = R.layout.fragment_device_guest_users;

    deviceSubject = subject;
    setHasOptionsMenu(true);
  }

  /**
   * Checks the typed password with the auth service before anything is revoked. On success it
   * starts the revoke request and closes both the loading dialog and the password dialog. On
   * failure it shows the exception message as the input error and keeps the dialog open, so the
   * user can try again.
   */
  private void deleteGuest(String pass, final Invitee guest, final int position) {
    if (mDialog == null) {
      return;
    }
    activity.showLoadingDialog();
    AppContainer.getAuthService().checkPassword(pass, new GenericHandler() {
      @Override public void onSuccess() {
        revokeGuest(guest, position);
        activity.dismissDialog();
        mDialog.dismiss();
      }

      @Override public void onFailure(Exception exception) {
        activity.dismissDialog();
        mDialog.setInputError(exception.getMessage());
      }
    });
  }

  /**
   * Only an HTTP 200 status removes the entry, at the position captured when the row was tapped.
   * For example, with guests [a, b], tapping row 1 removes b and refreshList rebuilds the adapter.
   * Any other status shows a toast and leaves the list unchanged.
   */
  private void onRemoveResult(int position, StatusResponse statusResponse) {
    if (statusResponse.getStatus() == HttpURLConnection.HTTP_OK) {
      guests.remove(position);
      refreshList();
    } else {
      Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_apis_title), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The throwable is not inspected; every failure shows the same generic toast.
   */
  private void showError(Throwable throwable) {
    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_apis_title), Toast.LENGTH_SHORT).show();
  }

  private void setGuests(List<Invitee> users) {
    guests = users;
    refreshList();
  }

  private void hideLoading() {
    setRefreshing(false);
  }

  /**
   * Each device emission replaces the stored device and reloads its guests.
   */
  private void setDevice(Device dev) {
    device = dev;

    loadGuests();
  }

  /**
   * showNow commits the fragment synchronously, so getDialog already returns the dialog on the
   * next line. Setting the positive button's listener directly replaces AlertDialog's own
   * handling, so the dialog stays open while the password is checked.
   */
  private void showRemoveDialog(Invitee guest, int position) {
    mDialog =
        TextInputDialogFragment.newInstance(activity.getString(R.string.guest_users), activity.getString(R.string.guest_users_text),
            mPasswordString, mContinueString);
    mDialog.showNow(activity.getSupportFragmentManager(), "remove_user_dialog");
    ((AlertDialog) mDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((v) -> this.onRemoveConfirmed(guest, position, v));
  }

  /**
   * Reads the password typed into the dialog; the clicked view is not used.
   */
  private void onRemoveConfirmed(Invitee guest, int position, View view) {
    String pass = mDialog.getInputText();
    deleteGuest(pass, guest, position);
  }


  private void showLoadingFromRequest(Disposable disposable) {
    setRefreshing(true);
  }

  /**
   * The server identifies the guest by a Contact that has a null name and the guest's email. The
   * loading hooks toggle refreshing around the request, and the result is matched back to the
   * tapped row by position.
   */
  private void revokeGuest(Invitee guest, int position) {
    final String serial = device.getSerial();
    final Contact contact = new Contact(null, guest.getEmail());

    Disposable subscription = session.removeGuest(serial, contact)
        .doOnSubscribe(this::showLoadingFromRequest)
        .doFinally(this::hideLoading)
        .subscribe(r -> onRemoveResult(position, r), this::showError);

    disposables.add(subscription);
  }

  private void showLoading(Disposable disposable) {
    setRefreshing(true);
  }

  private void onLoadingComplete() {
    setRefreshing(false);
  }

  /**
   * Returns early while a request is running, so refreshes never overlap. With no device, the list
   * is hidden and the empty layout is shown instead.
   */
  private void loadGuests() {
    if (refreshing) {
      return;
    }
    if (device == null) {
      recyclerView.setVisibility(View.GONE);
      mEmptyLayout.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      // The request runs on the io scheduler and delivers on the main thread, because setGuests
      // touches views. Errors are only logged.
      Disposable subscription = session.getGuests(device.getSerial())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(this::showLoading)
          .doFinally(this::onLoadingComplete)
          .subscribe(this::setGuests, Timber::e);

      disposables.add(subscription);
    }
  }


  /**
   * Refresh the adapter and show and hides the empty layout as needed.
   */
  private void refreshList() {
    // A new adapter is built over the guests list itself, so removals from guests also change the
    // list the adapter reads. An empty list detaches the adapter and ends any edit mode, which
    // leaves no selection mode over an empty screen.
    if (guests.size() > 0) {
      adapter = new GuestUsersAdapter(LayoutInflater.from(activity), guests);
      recyclerView.setAdapter(adapter);
      mEmptyLayout.setVisibility(View.GONE);
    } else {
      recyclerView.setAdapter(null);
      mEmptyLayout.setVisibility(View.VISIBLE);
      mSelectionHelper.finish();
    }

    // Before onCreateOptionsMenu has run there is no item yet; it then reads the guests itself.
    if (editMenuItem != null) editMenuItem.setVisible(guests.size() > 0);
  }

  /**
   * Selectable mode shows a delete icon on every row. When the action mode finishes, by done or by
   * finish(), the icons are hidden again.
   */
  private void startEditMode() {
    adapter.setSelectable(true);
    mSelectionHelper.start(activity, R.menu.done_menu, R.string.guest_label, new MenuActionModeCallback.ActionModeListener() {
      @Override public void onFinished() {
        adapter.setSelectable(false);
      }

      @Override public void onItemSelected(int id) {

      }
    });
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes existing items before inflating, so the menu holds only the edit menu's items.
    menu.clear();
    inflater.inflate(R.menu.edit_menu, menu);
    editMenuItem = menu.findItem(R.id.action_edit);
    // Stays hidden until at least one guest is loaded.
    editMenuItem.setVisible(guests != null && guests.size() > 0);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_edit:
        startEditMode();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The empty placeholder keeps adapter non-null before the first load. It is not attached to the
   * list; the edit item that uses it stays hidden until guests exist.
   */
  @Override public void initViews(View view) {
    super.initViews(view);

    title = activity.getString(R.string.guest_label);
    adapter = new GuestUsersAdapter(LayoutInflater.from(activity), new ArrayList<Invitee>());

    // A BehaviorSubject replays its latest device to new subscribers, so setDevice runs at once if
    // a device is already known.
    Disposable sub = deviceSubject.subscribe(this::setDevice, Timber::e);
    disposables.add(sub);
  }

  /**
   * Ends edit mode first. While a load is running it only shows a toast. With one or more guests
   * it shows the limit message instead of navigating; for example, a size of 1 opens the message
   * dialog. It pushes AddGuestUserController, sharing the same device observable, only when the
   * guests are empty or not yet loaded.
   */
  @OnClick(R.id.guests_add) void onAddClick(View view) {
    mSelectionHelper.finish();
    if (refreshing) {
      Toast.makeText(activity, "Fetching current guests...", Toast.LENGTH_LONG).show();
    } else {
      if(guests != null && guests.size() >= 1) {
        MessageDialogFragment.newInstance(addGuestUser, guestUsersLimit).show(activity.getSupportFragmentManager(), "confirm_dialog");
      } else {
        RouterTransaction transaction =
            RouterTransaction.with(new AddGuestUserController(deviceSubject))
                .pushChangeHandler(new HorizontalChangeHandler())
                .popChangeHandler(new HorizontalChangeHandler());
        getRouter().pushController(transaction);
      }
    }
  }

  /**
   * Reloads the guests; loadGuests ignores the call if a request is still running.
   */
  @Override protected void onRefresh() {
    loadGuests();
  }


  /**
   * Holds a reference to the list it was given rather than a copy of it.
   */
  public class GuestUsersAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final List<Invitee> guests;
    /**
     * Applies to all rows at once; setSelectable calls notifyDataSetChanged so every visible row
     * is rebound with the new icon visibility.
     */
    private boolean selectable;

    GuestUsersAdapter(LayoutInflater inflater, List<Invitee> usersList) {
      this.inflater = inflater;
      guests = usersList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((ViewHolder) holder, position);
    }

    @Override public int getItemCount() {
      return guests.size();
    }

    public void bindHolder(ViewHolder holder, int position) {
      holder.bind(guests.get(position), selectable);
    }

    public void setSelectable(boolean selectable) {
      this.selectable = selectable;
      notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(inflater.inflate(R.layout.item_guest_users, parent, false));
    }

    /**
     * An inner, non-static class, so bind can use the controller's activity and onRowClick can
     * call showRemoveDialog.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.guest_user_email) TextView mEmailTextView;
      @BindView(R.id.guest_user_name) TextView mNameTextView;
      @BindView(R.id.guest_user_delete) AppCompatImageView mDeleteImageView;

      private Invitee guest;

      ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      /**
       * The status line maps getPending: null shows cancelled, true shows pending and false shows
       * accepted. The delete icon appears only in selectable mode.
       */
      void bind(Invitee guest, boolean selectable) {
        this.guest = guest;

        mNameTextView.setText(guest.getName());
        mEmailTextView.setText(guest.getPending() == null ?
            activity.getString(R.string.guest_user_cancelled) : guest.getPending() ?
            activity.getString(R.string.guest_user_pending) : activity.getString(R.string.guest_user_accepted));

        mDeleteImageView.setVisibility(selectable ? View.VISIBLE : View.GONE);
      }

      /**
       * The position is read at click time, so it reflects the row's current place in the adapter.
       */
      @OnClick(R.id.guest_user_delete) void onRowClick() {
        showRemoveDialog(guest, getAdapterPosition());
      }
    }
  }
}
