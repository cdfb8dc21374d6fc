/*
 * Shows a list of TimestampedMessage entries in a RecyclerView. Each row is inflated from
 * item_history, and its three text views are looked up once by the view holder. Binding fills them
 * with the entry's time, its date and its message text.
 */
package talnevia.nightowlsafe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.nowlsafe.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import talnevia.nightowlsafe.models.TimestampedMessage;

/**
 * Adapter for binding messages
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

  /**
   * The {@link TimestampedMessage items} to bind to view holders
   */
  private final List<TimestampedMessage> items;

  /**
   * Constructor
   *
   * @param items the items to be displayed
   */
  public HistoryAdapter(final List<TimestampedMessage> items) {
    // The list is stored as given, not copied, so getItemCount and binding always read the
    // caller's current list.
    this.items = items;
  }

  @NonNull
  @Override
  public HistoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    // Inflating with attachToRoot false lets RecyclerView add the row itself while the parent's
    // layout params still apply.
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_history, parent, false);
    return new HistoryViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final HistoryViewHolder holder, final int position) {
    // The pattern h:mm a gives a 12-hour time with an unpadded hour, such as 9:05 PM. The default
    // locale decides the AM/PM marker.
    final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    holder.timeText.setText(timeFormat.format(items.get(position).getTimestamp()));

    // MMMM writes out the full month name in the default locale, followed by the unpadded day and
    // a four-digit year.
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
    holder.dateText.setText(dateFormat.format(items.get(position).getTimestamp()));

    // The message text goes into the status column unchanged.
    holder.statusText.setText(items.get(position).getMessage());
  }

  @Override
  public int getItemCount() {
    // Zero items gives an empty list with no rows, and HistoryPagerAdapter shows its own empty
    // layout in that case.
    return items.size();
  }

  /**
   * View holder for bound view's widgets
   */
  class HistoryViewHolder extends RecyclerView.ViewHolder {
    final View rowView;

    final TextView timeText;

    final TextView dateText;

    final TextView statusText;

    /**
     * Constructor
     *
     * @param rowView the row view for the bind
     */
    HistoryViewHolder(@NonNull final View rowView) {
      // The lookups are cached in final fields, so a rebind never searches the row's view tree
      // again.
      super(rowView);

      this.rowView = rowView;
      timeText = rowView.findViewById(R.id.item_history_time);
      dateText = rowView.findViewById(R.id.item_history_date);
      statusText = rowView.findViewById(R.id.item_history_status);
    }
  }
}
