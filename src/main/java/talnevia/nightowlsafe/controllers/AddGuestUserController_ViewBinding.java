/*
 * Binds the two input layouts and two text fields of AddGuestUserController by id after the base
 * binding runs, and throws when any of them is missing. unbind nulls these four fields, throws if
 * called a second time, and then clears the base binding.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddGuestUserController_ViewBinding extends BaseController_ViewBinding {
  private AddGuestUserController target;

  public AddGuestUserController_ViewBinding(AddGuestUserController target, View source) {
    super(target, source);
    this.target = target;

    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.add_guest_name_layout, "field 'mNameLayout'", TextInputLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.add_guest_name, "field 'mNameEditText'", TextInputEditText.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.add_guest_email_layout, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.add_guest_email, "field 'mEmailEditText'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    AddGuestUserController target = this.target;
    // target becomes null after the first unbind, so a repeated call stops here instead of running
    // the base unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameLayout = null;
    target.mNameEditText = null;
    target.mEmailLayout = null;
    target.mEmailEditText = null;

    super.unbind();
  }
}
