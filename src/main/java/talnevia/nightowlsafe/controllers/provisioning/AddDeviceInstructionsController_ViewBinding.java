/*
 * Wires the instructions screen's continue button to btnSetupOnClick through a debouncing
 * listener, and removes that listener again on unbind.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceInstructionsController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceInstructionsController target;

  /**
   * Held so unbind can detach the listener, because the controller has no field for this button.
   */
  private View continueButton;

  public AddDeviceInstructionsController_ViewBinding(final AddDeviceInstructionsController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks the continue button.
    view = Utils.findRequiredView(source, R.id.add_device_continue, "method 'btnSetupOnClick'");
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetupOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddDeviceInstructionsController target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    continueButton.setOnClickListener(null);
    continueButton = null;

    super.unbind();
  }
}
