/*
 * Binds EmailNotificationsController's nine views and reads its string resources into fields when
 * the view is created. Every view lookup is required, so a layout missing any of them throws here.
 * Strings are resolved once from the inflated view's context. unbind nulls only the view fields,
 * leaves the strings in place, and throws if it is called twice.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class EmailNotificationsController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Nulled by unbind to mark the bindings as released.
   */
  private EmailNotificationsController controller;

  public EmailNotificationsController_ViewBinding(EmailNotificationsController controller,
      View source) {
    super(controller, source);
    this.controller = controller;

    controller.mEmail1TextView = Utils.findRequiredViewAsType(source, R.id.mobile_notification_email1, "field 'mEmail1TextView'", AppCompatTextView.class);
    controller.mEmail2TextView = Utils.findRequiredViewAsType(source, R.id.mobile_notification_email2, "field 'mEmail2TextView'", AppCompatTextView.class);
    // The layout containers are bound as plain View, since only their visibility is used.
    controller.mEmail1Layout = Utils.findRequiredView(source, R.id.mobile_notification_email1_layout, "field 'mEmail1Layout'");
    controller.mEmail2Layout = Utils.findRequiredView(source, R.id.mobile_notification_email2_layout, "field 'mEmail2Layout'");
    controller.mOpenSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_open, "field 'mOpenSwitch'", SwitchCompat.class);
    controller.mTouchSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_touch, "field 'mTouchSwitch'", SwitchCompat.class);
    controller.mMovementSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_movement, "field 'mMovementSwitch'", SwitchCompat.class);
    controller.mBatterySwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_battery, "field 'mBatterySwitch'", SwitchCompat.class);
    controller.mWifiSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_wifi, "field 'mWifiSwitch'", SwitchCompat.class);
    // Strings come from the inflated view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    controller.emailReceiver1 = res.getString(R.string.dialog_email_receiver1);
    controller.emailReceiver2 = res.getString(R.string.dialog_email_receiver2);
    controller.emailReceiverDialogText = res.getString(R.string.dialog_email_receiver_text);
    controller.notDefined = res.getString(R.string.emails_notification_defined);
    controller.emailNotificationsUpdated = res.getString(R.string.emails_notification_update);
    controller.genericApiError = res.getString(R.string.error_apis_title);
    controller.thereAreNoChanges = res.getString(R.string.emails_notification_text);
    controller.emailNotifications = res.getString(R.string.emails_notification_label);
    controller.genericFieldsError = res.getString(R.string.error_generic_ui_fields);
  }

  @Override
  public void unbind() {
    EmailNotificationsController controller = this.controller;
    // A second unbind fails fast.
    if (controller == null) throw new IllegalStateException("Bindings already cleared.");
    this.controller = null;

    // String fields are not cleared; they hold no view references.
    controller.mEmail1TextView = null;
    controller.mEmail2TextView = null;
    controller.mEmail1Layout = null;
    controller.mEmail2Layout = null;
    controller.mOpenSwitch = null;
    controller.mTouchSwitch = null;
    controller.mMovementSwitch = null;
    controller.mBatterySwitch = null;
    controller.mWifiSwitch = null;

    super.unbind();
  }
}
