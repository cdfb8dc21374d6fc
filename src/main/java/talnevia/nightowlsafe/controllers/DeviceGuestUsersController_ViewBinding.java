/*
 * After the base binding, binds the controller's recycler view, its empty layout and debounced
 * clicks on the add button, and loads five string resources into its fields. unbind clears the two
 * views and the button listener, then calls the base unbind; the string fields keep their values.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class DeviceGuestUsersController_ViewBinding extends BaseController_ViewBinding {
  private DeviceGuestUsersController target;

  private View viewGuestsAdd;

  public DeviceGuestUsersController_ViewBinding(final DeviceGuestUsersController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guests_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.guests_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    // The add button is not stored on the controller. It is kept only in viewGuestsAdd, so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.guests_add, "method 'onAddClick'");
    viewGuestsAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
    // The strings are read once from the resources of the bound view's context. If the
    // configuration changes later, they are updated only when the binding is created again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPasswordString = res.getString(R.string.dialog_password);
    target.mContinueString = res.getString(R.string.dialog_continue);
    target.subtitleFormat = res.getString(R.string.guest_users_safe);
    target.addGuestUser = res.getString(R.string.guest_users_button);
    target.guestUsersLimit = res.getString(R.string.guest_users_allowed);
  }

  @Override
  public void unbind() {
    DeviceGuestUsersController target = this.target;
    // Unbinding twice throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mEmptyLayout = null;

    viewGuestsAdd.setOnClickListener(null);
    viewGuestsAdd = null;

    super.unbind();
  }
}
