/*
 * Lets the user choose which push notifications a newly added device sends, then submits the
 * choice and closes the add-device activity. initViews turns all five switches on. The done menu
 * item calls sendNotificationSettings, which turns the serial into a device id, builds a
 * PushSettings with "1" or "0" for each switch, and subscribes to applyDeviceOptions with results
 * delivered on the main thread. A loading dialog shows from subscription until the stream ends.
 * Any response finishes the activity with RESULT_OK; a stream error only shows a toast and leaves
 * the screen open.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.smallsafe.PushSettings;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.utils.JsonConvert;

import timber.log.Timber;

public class AddDeviceSetUpNotificationsController extends BaseController<AddDeviceActivity> {

  @BindView(R.id.mobile_notification_open) SwitchCompat mOpenSwitch;
  @BindView(R.id.mobile_notification_touch) SwitchCompat mTouchSwitch;
  @BindView(R.id.mobile_notification_movement) SwitchCompat mMovementSwitch;
  @BindView(R.id.mobile_notification_battery) SwitchCompat mBatterySwitch;
  @BindView(R.id.mobile_notification_wifi) SwitchCompat mWifiSwitch;

  @Keep
  public AddDeviceSetUpNotificationsController() {
    super(AddDeviceActivity.class);
    setHasOptionsMenu(true);
    this.layoutId = R.layout.fragment_mobile_notifications;
  }

  /**
   * The Disposable is taken only so the method fits doOnSubscribe's consumer signature.
   */
  private void showLoading(Disposable disposable) {
    activity.showLoadingDialog();
  }

  private void hideLoading() {
    activity.dismissDialog();
  }

  /**
   * The id sent inside PushSettings is stripped, while applyDeviceOptions still receives the raw
   * serial from the activity.
   */
  private void sendNotificationSettings() {
    String deviceId = activity.getSerial();
    deviceId = deviceId.replace("\"", "");
    deviceId = deviceId.replace("'", "");

    // Example: serial "ab-123" has no quotes, the dash is at index 2, and the id becomes "123". A
    // serial with no dash keeps its quote-stripped form, and with several dashes everything after
    // the first is kept.
    final int dashIndex = deviceId.indexOf("-");
    if (dashIndex > -1 && dashIndex < deviceId.length()) {
      deviceId = deviceId.substring(dashIndex + 1); // the serial number follows the "-"
    }

    // Each switch maps to "1" when checked and "0" otherwise, so with the default all-on state
    // every push value is "1".
    PushSettings pushSettings = new PushSettings.PushSettingsBuilder()
        .withUserId(AppContainer.getAuthService().getUserId())
        .withDeviceId(deviceId)
        .withConnectionPush(Integer.valueOf(mWifiSwitch.isChecked() ? 1 : 0).toString())
        .withKeypadPush(Integer.valueOf(mTouchSwitch.isChecked() ? 1 : 0).toString())
        .withMovementPush(Integer.valueOf(mMovementSwitch.isChecked() ? 1 : 0).toString())
        .withOpenClosePush(Integer.valueOf(mOpenSwitch.isChecked() ? 1 : 0).toString())
        .withBatteryPush(Integer.valueOf(mBatterySwitch.isChecked() ? 1 : 0).toString())
        .build();

    // This catch only handles exceptions thrown while the chain is built or subscribed. Errors the
    // stream emits later go to onUpdateError instead, and do not close the activity.
    try {
      Disposable subscription = activity.getAwsService().applyDeviceOptions(activity.getSerial(), pushSettings)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(AddDeviceSetUpNotificationsController.this::showLoading)
          .doFinally(AddDeviceSetUpNotificationsController.this::hideLoading)
          .subscribe(AddDeviceSetUpNotificationsController.this::onUpdateResponse,
              AddDeviceSetUpNotificationsController.this::onUpdateError);
      disposables.add(subscription);

    } catch (Exception e) {
      Timber.e(e);
      activity.dismissDialog();

      Toast.makeText(activity.getBaseContext(), activity.getString(R.string.mobile_notification_update_error), Toast.LENGTH_LONG).show();
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
  }

  private void onUpdateResponse(StatusResponse response) {
    Toast toast;

    // Only status 200 counts as success. Any other code logs the response as JSON and shows the
    // error toast, but the steps below still run.
    if (response.getStatus() == 200) {
      Timber.v("SmallSafeService.updateMobileNotifications successful");
      toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.mobile_notification_update), Toast.LENGTH_SHORT);
    } else {
      Timber.w("SmallSafeService.updateMobileNotifications failed with response: %s", JsonConvert.toJson(response));
      toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.mobile_notification_update_error), Toast.LENGTH_LONG);
    }
    toast.show();

    // Runs on both branches: the push endpoint is synced, and the activity finishes with
    // RESULT_OK.
    AWSMobileClient.getInstance().syncPushEndpoint(activity, false);
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  /**
   * No finish here, so the screen stays and done can be tapped again; doFinally has already
   * dismissed the loading dialog.
   */
  private void onUpdateError(Throwable throwable) {
    Timber.e(throwable, "SmallSafeService.updateMobileNotifications failed");
    Toast.makeText(activity.getBaseContext(), activity.getString(R.string.mobile_notification_update_error), Toast.LENGTH_LONG).show();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is cleared first so that only the done_menu items appear.
    menu.clear();
    inflater.inflate(R.menu.done_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_done) {
      sendNotificationSettings();
    }
    // A done tap still reaches the base handler, and its result is what gets returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void initViews(View view) {
    super.initViews(view);

    title = activity.getString(R.string.mobile_notification_label);

    // All five switches start on, so the user unchecks the ones they do not want.
    mOpenSwitch.setChecked(true);
    mTouchSwitch.setChecked(true);
    mMovementSwitch.setChecked(true);
    mBatterySwitch.setChecked(true);
    mWifiSwitch.setChecked(true);
  }
}
