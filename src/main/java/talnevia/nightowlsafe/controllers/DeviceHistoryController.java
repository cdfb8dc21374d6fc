/*
 * Shows a device's event history as three time-sorted lists in a tabbed pager: battery, status and
 * Wi-Fi. initViews links the tabs to the pager, sets an empty adapter and subscribes to the device
 * observable. Each device triggers loadDevice, which fetches the history off the main thread and
 * passes it to showEvents on the main thread. showEvents builds the three lists, converting
 * timestamp strings with DeviceEvents.parseDate, and replaces the adapter. onRefresh repeats the
 * fetch for the last device received.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.adapters.HistoryPagerAdapter;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.DeviceEvents;
import talnevia.nightowlsafe.models.TimestampedMessage;

import timber.log.Timber;

public class DeviceHistoryController extends BaseController<MainActivity> {

  @BindView(R.id.history_pager) ViewPager mViewPager;
  @BindView(R.id.history_tab_layout) TabLayout mTabLayout;

  private Observable<Device> deviceSubject;
  private Device device;

  public DeviceHistoryController() {
    this(null);
  }

  public DeviceHistoryController(BehaviorSubject<Device> deviceSubject) {
    super(MainActivity.class);
    this.layoutId = R.layout.fragment_history;

    this.deviceSubject = deviceSubject;
  }

  /**
   * Comparing rhs with lhs reverses the natural order, so the newest event comes first. For
   * example, an event at 10:00 sorts before one at 09:00. The other two comparators work the same
   * way.
   */
  private static int compareBatteryEvents(TimestampedMessage lhs, TimestampedMessage rhs) {
    return rhs.getTimestamp().compareTo(lhs.getTimestamp());
  }

  private static int compareWifiEvents(TimestampedMessage lhs, TimestampedMessage rhs) {
    return rhs.getTimestamp().compareTo(lhs.getTimestamp());
  }

  private static int compareStatusEvents(TimestampedMessage lhs, TimestampedMessage rhs) {
    return rhs.getTimestamp().compareTo(lhs.getTimestamp());
  }

  private void hideLoading() {
    setRefreshing(false);
  }

  /**
   * The error is logged and its localized message is shown as a toast.
   */
  private void showError(Throwable throwable) {
    Timber.e(throwable);
    Toast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
  }

  private void showLoading(Disposable disposable) {
    setRefreshing(true);
  }

  private void showEvents(DeviceEvents events) {
    HistoryPagerAdapter adapter =
        new HistoryPagerAdapter(activity, buildBatteryEvents(events), buildStatusEvents(events), buildWifiEvents(events));
    mViewPager.setAdapter(adapter);
  }

  /**
   * The device is stored so that onRefresh can repeat the request. setRefreshing is called with
   * true on subscribe and with false when the request ends either way.
   */
  private void loadDevice(Device device) {
    this.device = device;

    Disposable sub = session.getDeviceHistory(device.getSerial())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::showLoading)
        .doFinally(this::hideLoading)
        .subscribe(this::showEvents, this::showError);

    disposables.add(sub);
  }

  /**
   * Merges four event kinds into one list, each labelled with its own string. After sorting, the
   * kinds are interleaved by time instead of being grouped by kind.
   */
  private List<TimestampedMessage> buildStatusEvents(DeviceEvents events) {
    List<TimestampedMessage> messages = new ArrayList<>();
    String opened = activity.getString(R.string.device_details_status_opened);
    String closed = activity.getString(R.string.device_details_status_closed);
    String moved = activity.getString(R.string.device_details_status_moved);
    String touched = activity.getString(R.string.device_details_status_touched);

    for (String timeSt : events.getOpenedEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), opened));
    }

    for (String timeSt : events.getClosedEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), closed));
    }

    for (String timeSt : events.getKeypadTouchedEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), touched));
    }

    for (String timeSt : events.getMovementEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), moved));
    }

    Collections.sort(messages, (lhs, rhs) -> DeviceHistoryController.compareStatusEvents(lhs, rhs));
    return messages;
  }

  /**
   * Every battery event gets the same low-battery label and is sorted newest first.
   */
  private List<TimestampedMessage> buildBatteryEvents(DeviceEvents events) {
    List<TimestampedMessage> messages = new ArrayList<>();
    String batteryLow = activity.getString(R.string.history_status_battery);
    for (String timeSt : events.getBatteryEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), batteryLow));
    }

    Collections.sort(messages, (lhs, rhs) -> DeviceHistoryController.compareBatteryEvents(lhs, rhs));
    return messages;
  }

  /**
   * Merges connected and disconnected events, labelled online and offline, into one list sorted
   * newest first.
   */
  private List<TimestampedMessage> buildWifiEvents(DeviceEvents events) {
    List<TimestampedMessage> messages = new ArrayList<>();
    String online = activity.getString(R.string.device_details_wifi_online);
    String offline = activity.getString(R.string.device_details_wifi_offline);
    for (String timeSt : events.getConnectedEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), online));
    }
    for (String timeSt : events.getDisconnectedEvents()) {
      messages.add(new TimestampedMessage(DeviceEvents.parseDate(timeSt), offline));
    }

    Collections.sort(messages, (lhs, rhs) -> DeviceHistoryController.compareWifiEvents(lhs, rhs));
    return messages;
  }

  @Override public void initViews(View view) {
    super.initViews(view);

    title = view.getContext().getString(R.string.history_label);

    // Linking the tabs before any adapter is set lets the TabLayout rebuild its tabs whenever
    // showEvents sets a new adapter later.
    mTabLayout.setupWithViewPager(mViewPager);

    HistoryPagerAdapter adapter =
        new HistoryPagerAdapter(activity, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    mViewPager.setAdapter(adapter);

    Disposable sub = deviceSubject
        .subscribe(this::loadDevice);
    disposables.add(sub);
  }

  /**
   * Does nothing until the first device has arrived.
   */
  @Override protected void onRefresh() {
    if (device != null) {
      loadDevice(device);
    }
  }
}
