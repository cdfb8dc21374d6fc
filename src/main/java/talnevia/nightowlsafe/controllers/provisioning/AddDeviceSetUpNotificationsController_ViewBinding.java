/*
 * Looks up the five notification switches in the source view and assigns them to the matching
 * AddDeviceSetUpNotificationsController fields. A missing id or a view of another type makes the
 * lookup fail, naming the field in quotes. unbind clears the switches and the controller
 * reference, then runs the base unbind.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceSetUpNotificationsController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceSetUpNotificationsController controller;

  public AddDeviceSetUpNotificationsController_ViewBinding(AddDeviceSetUpNotificationsController controller,
      View source) {
    super(controller, source);
    this.controller = controller;

    controller.mOpenSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_open, "field 'mOpenSwitch'", SwitchCompat.class);
    controller.mTouchSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_touch, "field 'mTouchSwitch'", SwitchCompat.class);
    controller.mMovementSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_movement, "field 'mMovementSwitch'", SwitchCompat.class);
    controller.mBatterySwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_battery, "field 'mBatterySwitch'", SwitchCompat.class);
    controller.mWifiSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_wifi, "field 'mWifiSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    AddDeviceSetUpNotificationsController controller = this.controller;
    // The reference is cleared below, so calling unbind a second time throws here instead of
    // clearing the fields again.
    if (controller == null) throw new IllegalStateException("Bindings already cleared.");

    this.controller = null;
    controller.mOpenSwitch = null;
    controller.mTouchSwitch = null;
    controller.mMovementSwitch = null;
    controller.mBatterySwitch = null;
    controller.mWifiSwitch = null;

    super.unbind();
  }
}
