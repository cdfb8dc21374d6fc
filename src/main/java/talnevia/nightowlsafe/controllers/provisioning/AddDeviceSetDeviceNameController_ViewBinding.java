/*
 * Attaches the name-entry screen's views and text resources to an
 * AddDeviceSetDeviceNameController. The constructor looks up the validation layout, the edit text
 * and the hint view in the source view, and attaches a TextWatcher that passes each text change to
 * the controller's onTextChanged. It also copies four strings from resources into controller
 * fields. Call unbind once after construction: it clears the view fields, detaches the watcher,
 * and then runs the base unbind.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceSetDeviceNameController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceSetDeviceNameController controller;

  /**
   * The same view is kept here so that unbind can remove the watcher from it.
   */
  private View editText;

  private TextWatcher textWatcher;

  public AddDeviceSetDeviceNameController_ViewBinding(AddDeviceSetDeviceNameController controller,
      View source) {
    super(controller, source);
    this.controller = controller;

    controller.mLayout = Utils.findRequiredViewAsType(source, R.id.text_validation_layout, "field 'mLayout'", TextInputLayout.class);
    // One lookup serves both the field and the listener, so the description names both; a missing
    // id fails with that text.
    View textValidationView = Utils.findRequiredView(source, R.id.text_validation, "field 'mEditText' and method 'onTextChanged'");
    controller.mEditText = Utils.castView(textValidationView, R.id.text_validation, "field 'mEditText'", TextInputEditText.class);
    editText = textValidationView;
    // Only onTextChanged is passed on to the controller; the before and after callbacks do
    // nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        controller.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) textValidationView).addTextChangedListener(textWatcher);
    controller.mHintTextView = Utils.findRequiredViewAsType(source, R.id.text_validation_hint, "field 'mHintTextView'", AppCompatTextView.class);

    // The strings are read once, at bind time, from the source view's context, so they use that
    // context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    controller.strEnterDeviceNameSubtitle = res.getString(R.string.adddev_emptyname);
    controller.strPleaseDoNotAbort = res.getString(R.string.adddev_dont_abbort);
    controller.strAddDeviceErrorTitle = res.getString(R.string.adddev_error_title);
    controller.strAddDeviceErrorSubtitle = res.getString(R.string.adddev_nosafe_wifi);
  }

  @Override
  public void unbind() {
    AddDeviceSetDeviceNameController controller = this.controller;
    // The controller reference is cleared just below, so a second unbind fails here and does not
    // touch the fields again.
    if (controller == null) throw new IllegalStateException("Bindings already cleared.");

    this.controller = null;
    controller.mLayout = null;
    controller.mEditText = null;
    controller.mHintTextView = null;

    ((TextView) editText).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editText = null;

    // The base unbind runs last, after this class has cleared its own fields and removed its
    // watcher.
    super.unbind();
  }
}
