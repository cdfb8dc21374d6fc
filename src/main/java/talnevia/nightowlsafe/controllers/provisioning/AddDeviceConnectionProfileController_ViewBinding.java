/*
 * Connects an AddDeviceConnectionProfileController to its inflated view and string resources, then
 * undoes the view part on unbind. The constructor lets the base binding run first. It finds the
 * required list, stores it on the controller and in a private field, and forwards its item clicks
 * to onWifiClick. It then copies every message string from the view's resources into the
 * controller's fields, so the controller later reads plain strings. unbind may be called once per
 * binding; a second call throws.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceConnectionProfileController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Non-null from construction until unbind; a null value is how a repeated unbind is detected.
   */
  private AddDeviceConnectionProfileController target;

  /**
   * Kept apart from target.mListView so unbind can still remove the click listener after it has
   * nulled the controller's field.
   */
  private View listView;

  public AddDeviceConnectionProfileController_ViewBinding(final AddDeviceConnectionProfileController target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the text names the field and the method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.add_device_list, "field 'mListView' and method 'onWifiClick'");
    // Checks that the found view is a ListView before assigning it to the controller.
    target.mListView = Utils.castView(view, R.id.add_device_list, "field 'mListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes parent, row view, position and row id through unchanged, so onWifiClick sees
        // exactly what the ListView reported.
        target.onWifiClick(p0, p1, p2, p3);
      }
    });
    // Strings are read once here from the view's context, so later code uses the text resolved at
    // bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strDeviceProvisioningFailure = res.getString(R.string.adddev_error_failure_string);
    target.strDeviceProvisioningSuccess = res.getString(R.string.adddev_error_success_string);
    target.strDeviceProvisioningTokenNotRecognized = res.getString(R.string.adddev_error_token_not_recog);
    target.strDeviceProvisioningNotStarted = res.getString(R.string.adddev_error_provis_not_started);
    target.strDeviceProvisioningAccessPointNotFound = res.getString(R.string.adddev_error_ap_not_found);
    target.strDeviceProvisioningIpAcquired = res.getString(R.string.adddev_error_ip_acquired);
    target.strDeviceProvisioningWrongPassword = res.getString(R.string.adddev_error_wrong_password);
    target.strCheckingConnectionStatus = res.getString(R.string.adddev_conn_verify_ap);
    target.strAddDevice = res.getString(R.string.adddev_error_title);
    target.strNoWifiConnection = res.getString(R.string.adddev_add_no_wifi);
    target.strConnectingToYourSafe = res.getString(R.string.adddev_wifi_connected_to_dev_part1);
    target.strMustChooseValidNetwork = res.getString(R.string.adddev_error_must_chooselegit);
    target.strConnectingTo = res.getString(R.string.adddev_connecting_part1);
    target.strConnectingToPattern = res.getString(R.string.add_device_connecting_to_pattern);
    target.strDeviceDisconnected = res.getString(R.string.adddev_addd_error_notconnected_title);
    target.strPhoneOrTabletGotDisconnectedFromWifi = res.getString(R.string.adddev_addd_error_notconnected_msg);
    target.strLoadingDeviceVersion = res.getString(R.string.adddev_loading_version);
    target.strPleaseStartAddDeviceProcessAgain = res.getString(R.string.adddev_error_connecton_verif);
    target.strConnectedTo = res.getString(R.string.adddev_connected_part1);
    target.strSearchingForNewDevices = res.getString(R.string.adddev_connected_part2);
    target.strPatternNetworkNotInRange = res.getString(R.string.adddev_conn_network_range_pattern);
    target.strVerifying = res.getString(R.string.adddev_conneting_part2);
    target.strCheckingIsNightOwlDevice = res.getString(R.string.adddev_conn_checking_nigtowl_dev);
    target.strErrorCfgConfirmationFailed = res.getString(R.string.adddev_error_cfg_confirmation_failed);
    target.strPopupClose = res.getString(R.string.add_device_close);
    target.strConfiguringConnection = res.getString(R.string.adddev_addd_configuring);
    // Reads the same resource as strErrorCfgConfirmationFailed, so both fields always hold
    // identical text. The next line does the same for strErrorPleaseStartAddDeviceProcessAgain and
    // strPleaseStartAddDeviceProcessAgain.
    target.strErrorProfileProvisioningConfirmationFailed = res.getString(R.string.adddev_error_cfg_confirmation_failed);
    target.strErrorPleaseStartAddDeviceProcessAgain = res.getString(R.string.adddev_error_connecton_verif);
    target.strErrorConnectionFailed = res.getString(R.string.adddev_error_connection_failed);
    target.strErrorPasswordWrongTryAgain = res.getString(R.string.adddev_error_pwd_is_wrong_try_again);
    target.mPasswordString = res.getString(R.string.dialog_password);
    target.mContinueString = res.getString(R.string.dialog_continue);
  }

  @Override
  public void unbind() {
    AddDeviceConnectionProfileController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so any further unbind call fails at the check
    // above.
    this.target = null;

    target.mListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    // The listener is removed first, so the list view no longer holds a callback into the
    // controller.
    listView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
