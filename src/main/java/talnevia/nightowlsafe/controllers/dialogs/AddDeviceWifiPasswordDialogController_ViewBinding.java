/*
 * Wires the password dialog. The text field and checkbox are required views bound to fields, and
 * changes to the checkbox go to showPasswordOnCheckedChanged. The cancel and ok views send clicks
 * through debouncing listeners. unbind clears both fields, detaches all three listeners and then
 * calls the base unbind.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceWifiPasswordDialogController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceWifiPasswordDialogController target;

  /**
   * Views kept only so that unbind can detach their listeners.
   */
  private View checkBoxView;
  private View cancelView;
  private View okView;

  @UiThread
  public AddDeviceWifiPasswordDialogController_ViewBinding(
      final AddDeviceWifiPasswordDialogController target, View source) {
    // The base constructor binds the optional swipe container first.
    super(target, source);

    this.target = target;

    View view;
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.dialog_value, "field 'passwordEditText'", EditText.class);
    // One lookup serves both the checkbox field and its checked-change handler.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'showPasswordCheckBox' and method 'showPasswordOnCheckedChanged'");
    target.showPasswordCheckBox = Utils.castView(view, R.id.checkbox, "field 'showPasswordCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showPasswordOnCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'btnCancelOnClick'");
    cancelView = view;
    // Debouncing drops a repeated quick click, so cancel cannot pop the controller twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancelOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'btnOkOnClick'");
    okView = view;
    // Same debouncing for ok, so the listener is not called twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOkOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddDeviceWifiPasswordDialogController target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;
    target.showPasswordCheckBox = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;

    // Runs last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
