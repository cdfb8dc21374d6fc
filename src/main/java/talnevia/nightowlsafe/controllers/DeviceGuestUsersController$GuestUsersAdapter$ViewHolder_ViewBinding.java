/*
 * Binds one guest row's email text, name text and delete icon from the row view into the view
 * holder, and sends debounced taps on the delete icon to the holder's onRowClick. If the row view
 * lacks any of these ids, the required-view lookups throw. unbind reverses the binding and may run
 * only once.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class DeviceGuestUsersController$GuestUsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceGuestUsersController.GuestUsersAdapter.ViewHolder target;

  private View viewGuestUserDelete;

  public DeviceGuestUsersController$GuestUsersAdapter$ViewHolder_ViewBinding(final DeviceGuestUsersController.GuestUsersAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.guest_user_email, "field 'mEmailTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.guest_user_name, "field 'mNameTextView'", TextView.class);
    // The delete icon is both a field and a click target, so it is looked up once, cast for the
    // field, and kept in viewGuestUserDelete so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.guest_user_delete, "field 'mDeleteImageView' and method 'onRowClick'");
    target.mDeleteImageView = Utils.castView(view, R.id.guest_user_delete, "field 'mDeleteImageView'", AppCompatImageView.class);
    viewGuestUserDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceGuestUsersController.GuestUsersAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of failing later on
    // viewGuestUserDelete.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailTextView = null;
    target.mNameTextView = null;
    target.mDeleteImageView = null;

    viewGuestUserDelete.setOnClickListener(null);
    viewGuestUserDelete = null;
  }
}
