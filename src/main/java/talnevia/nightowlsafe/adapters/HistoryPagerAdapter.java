/*
 * Supplies three history pages to a ViewPager, in the order status, WiFi, battery. Each page
 * inflates view_history, wraps the chosen message list in a HistoryAdapter, and shows either that
 * list or an empty-state layout. getPageTitle uses the same position mapping as instantiateItem,
 * so each tab title matches its content. The page's root FrameLayout is returned as the key
 * object, which is what isViewFromObject and destroyItem rely on.
 */
package talnevia.nightowlsafe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.talnevia.nowlsafe.R;

import java.util.List;

import talnevia.nightowlsafe.models.TimestampedMessage;

/**
 * Adapter for History page
 */
public class HistoryPagerAdapter extends PagerAdapter {

  /**
   * {@link Context} of application
   */
  private final Context context;

  /**
   * {@link TimestampedMessage} list for Status history tab
   */
  private final List<TimestampedMessage> statusItems;

  /**
   * {@link TimestampedMessage} list for WiFi history tab
   */
  private final List<TimestampedMessage> wifiItems;

  /**
   * {@link TimestampedMessage} list for Battery history tab
   */
  private final List<TimestampedMessage> batteryItems;

  /**
   * Constructor
   *
   * @param context the application context
   * @param batteryItems battery items to display
   * @param statusItems status items to display
   * @param wifiItems wifi items to display
   */
  public HistoryPagerAdapter(final Context context, final List<TimestampedMessage> batteryItems,
      final List<TimestampedMessage> statusItems, final List<TimestampedMessage> wifiItems) {
    this.context = context;
    // The constructor takes battery first, but tab order is status, WiFi, battery, so callers must
    // pass the lists in parameter order, not tab order.
    this.batteryItems = batteryItems;
    this.statusItems = statusItems;
    this.wifiItems = wifiItems;
  }

  @Override
  public int getCount() {
    // Fixed at three pages. Positions 0 and 1 are mapped explicitly, and position 2 falls to the
    // default branch.
    return 3;
  }

  @Override
  public boolean isViewFromObject(final View view, @NonNull final Object object) {
    // Identity comparison works because instantiateItem returns the page view itself as the key.
    return view == object;
  }

  @Override
  public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
    final LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    assert inflater != null;

    final FrameLayout itemView = (FrameLayout) inflater
        .inflate(R.layout.view_history, container, false);

    final RecyclerView historyRecyclerView = itemView.findViewById(R.id.history_recycler_view);
    final LinearLayout historyNoItems = itemView.findViewById(R.id.history_empty);

    final List<TimestampedMessage> itemList;
    // 0 selects status and 1 selects WiFi. 2, like any other value, selects battery.
    switch (position) {
      case 0:
        itemList = statusItems;
        break;
      case 1:
        itemList = wifiItems;
        break;
      default:
        itemList = batteryItems;
    }

    historyRecyclerView.setHasFixedSize(true);
    // The adapter is attached before the empty check, so it is set even when the list is hidden.
    historyRecyclerView.setAdapter(new HistoryAdapter(itemList));

    // An empty list hides the recycler and shows history_empty. Otherwise the recycler is shown
    // and the placeholder is hidden.
    if (itemList.isEmpty()) {
      historyNoItems.setVisibility(View.VISIBLE);
      historyRecyclerView.setVisibility(View.GONE);
    } else {
      historyNoItems.setVisibility(View.GONE);
      historyRecyclerView.setVisibility(View.VISIBLE);
    }

    // The page must be added to the container here, and destroyItem later removes this same view.
    container.addView(itemView);
    return itemView;
  }

  @Override
  public void destroyItem(@NonNull final ViewGroup container, final int position,
      @NonNull final Object object) {
    // The cast matches the FrameLayout root that instantiateItem returned as the key.
    container.removeView((FrameLayout) object);
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    // Titles follow the same mapping as instantiateItem: status, WiFi, then battery for any other
    // position.
    switch (position) {
      case 0:
        return context.getString(R.string.history_status);
      case 1:
        return context.getString(R.string.history_wifi);
      default:
        return context.getString(R.string.history_battery);
    }
  }
}
