/*
 * Shows devices as cards in a RecyclerView, in either a list or a grid layout. The adapter reports
 * the current layout resource as the item view type, so onCreateViewHolder inflates that same
 * layout and tells the holder whether it is the grid one. setLayoutId and setDevices both call
 * notifyDataSetChanged so that every row is rebuilt or rebound. Each holder's bind works out the
 * card's event icon, text, alert marker and colours from the device's status and its newest
 * events. Card taps reach the DeviceClickListener with the device last bound to that card.
 */
package talnevia.nightowlsafe.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.models.DeviceEvents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter
{
    /**
     * Receives the device last bound to the tapped card.
     */
    public interface DeviceClickListener {
        void onDeviceSelected(Device device);
    }
    
    private final LayoutInflater inflater;
    private List<Device> devices;
    private DeviceClickListener listener;
    /**
     * Serves as the layout to inflate and also as the item view type. It starts as the list
     * layout.
     */
    private int layoutId = R.layout.view_device_list;
    
    public DeviceListAdapter(LayoutInflater inflater, List<Device> devices, DeviceClickListener listener) {
        this.inflater = inflater;
        this.devices = devices;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        // The list must be non-null. Both the constructor and setDevices keep the caller's list
        // object itself.
        return this.devices.size();
    }
    
    @Override
    public int getItemViewType(final int position) {
        // Every position returns the same type, the current layout id. A call to setLayoutId
        // therefore changes the type that RecyclerView passes to onCreateViewHolder.
        return this.layoutId;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return this.createDeviceViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindDeviceViewHolder((ViewHolder)holder, position);
    }
    
    public void setDevices(final List<Device> devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }
    
    public void bindDeviceViewHolder(final ViewHolder holder, final int position) {
        holder.bind(this.devices.get(position));
    }
    
    public ViewHolder createDeviceViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is the layout resource id from getItemViewType and is inflated directly. grid
        // is true only for view_device_grid, and every other layout is treated as the list layout.
        return new ViewHolder(this.inflater.inflate(viewType, parent, false), this.listener, viewType == R.layout.view_device_grid);
    }
    
    public void setLayoutId(final int layoutId) {
        this.layoutId = layoutId;
        // The new id changes the view type, so RecyclerView builds holders from the new layout
        // when it rebinds.
        this.notifyDataSetChanged();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private DeviceClickListener listener;
        /**
         * Kept so the click callback can report it; it stays null until the first bind.
         */
        private Device device;
        /**
         * In grid mode the time line drops the "last synced" prefix.
         */
        private boolean grid;

        @BindView(R.id.device_card) CardView mCardView;
        @BindView(R.id.device_name) AppCompatTextView mNameTextView;
        @BindView(R.id.device_last_event_image) AppCompatImageView mEventImageView;
        @BindView(R.id.device_battery_image) AppCompatImageView mBatteryImageView;
        @BindView(R.id.device_wifi_image) AppCompatImageView mWifiImageView;
        @BindView(R.id.device_last_event) AppCompatTextView mEventTextView;
        @BindView(R.id.device_last_event_time) TimeTextView mTimeTextView;
        @BindView(R.id.device_alert) AppCompatImageView mAlertImageView;
        
        ViewHolder(final View view, final DeviceClickListener listener, boolean grid) {
            super(view);
            ButterKnife.bind(this, view);
            this.listener = listener;
            this.grid = grid;
        }
        
        private void bind(final Device device) {
            this.device = device;
            mNameTextView.setText(device.getSettings().getDeviceName());

            final Context context = this.itemView.getContext();
            // The battery string is parsed as an integer: "0" shows low, "1" shows mid, and any
            // other number shows full. A null or non-numeric value throws NumberFormatException.
            switch (Integer.valueOf(device.getStatus().getBattery())) {
                case 0: {
                    mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_low));
                    break;
                }
                case 1: {
                    mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_mid));
                    break;
                }
                default: {
                    mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_full));
                    break;
                }
            }
            
            // The defaults show a closed safe with no alert or warning. eventDate starts at the
            // epoch, so any parsed event after 1970 wins the first comparison below.
            int textId = R.string.device_closed;
            int imageId = R.drawable.ic_safe_closed;
            boolean alert = false;
            boolean warning = false;
            Date eventDate = new Date(0);
            // syncDate only feeds the time line. It never takes part in the event comparisons that
            // follow.
            Date syncDate = DeviceEvents.parseDate(device.getStatus().getLastEvent());
            boolean online = "1".equals(device.getStatus().getConnection());
            
            // The events are checked in a fixed order: open or closed, keypad touch, movement,
            // then low battery. Each one replaces the shown state only if its date is strictly
            // later than the current winner, so the newest event wins, and on a tie the
            // earlier-checked event stays. For example, opened at 10:00, touched at 10:05 and
            // moved at 09:00 gives the touch state: a warning with no alert.
            if (device.getEvents() != null) {
                boolean opened = "1".equals(device.getStatus().getStatus());
                // The current open flag picks the list: an open safe reads its newest opened
                // event, a closed safe its newest closed event.
                ArrayList<String> dateString = opened ? device.getEvents().getOpenedEvents() : device.getEvents().getClosedEvents();
                Date openDate = DeviceEvents.parseFirstDate(dateString);
                if (openDate != null && openDate.getTime() > eventDate.getTime()) {
                    // Only an open safe raises the alert and warning. A closed result leaves both
                    // false.
                    alert = opened;
                    warning = opened;
                    imageId = (opened ? R.drawable.ic_safe_open  : R.drawable.ic_safe_closed);
                    textId = (opened ? R.string.device_opened : R.string.device_closed);
                    eventDate = openDate;
                }
                
                Date touchDate = DeviceEvents.parseFirstDate(device.getEvents().getKeypadTouchedEvents());
                if (touchDate != null && touchDate.getTime() > eventDate.getTime()) {
                    alert = false;
                    warning = true;
                    imageId = R.drawable.ic_safe_touched;
                    textId = R.string.device_touched;
                    eventDate = touchDate;
                }
                
                Date moveDate = DeviceEvents.parseFirstDate(device.getEvents().getMovementEvents());
                if (moveDate != null && moveDate.getTime() > eventDate.getTime()) {
                    alert = true;
                    warning = true;
                    imageId = R.drawable.ic_safe_moved;
                    textId = R.string.device_moved;
                    eventDate = moveDate;
                }
                
                // Battery events count only when the battery level is "0". They do not update
                // eventDate, and nothing is compared after them.
                if ("0".equals(device.getStatus().getBattery())) {
                    Date batteryDate = DeviceEvents.parseFirstDate(device.getEvents().getBatteryEvents());
                    if (batteryDate != null && batteryDate.getTime() > eventDate.getTime()) {
                        alert = false;
                        warning = true;
                        imageId = R.drawable.ic_battery_low;
                        textId = R.string.device_battery_low;
                        
                        // This replaces the low-battery icon that the switch above chose.
                        if ("0".equals(device.getStatus().getConnection())) {
                            // Low battery on an offline device: show the empty battery icon
                            mBatteryImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_battery_empty));
                        }
                    }
                }
            }
            
            // An offline device clears alert and warning and shows the offline text. It still
            // keeps the event image chosen above.
            if (!online) {
                warning = false;
                alert = false;
                textId = R.string.device_offline;
            }
            
            mEventImageView.setImageDrawable(ContextCompat.getDrawable(context, imageId));
            mEventTextView.setText(context.getString(textId));
            // setTime replaces a null or epoch syncDate with the current time.
            mTimeTextView.setTime(syncDate, (grid ? "" : (context.getString(R.string.device_last_synced) + " ")));
            
            int iconColor;
            int textColor;
            int backgroundColor;
            // Offline is checked first, which gives white with grey. Online with a warning gives
            // red with white icons and text. Any other case gives white with dark grey.
            if (!online) {
                backgroundColor = ContextCompat.getColor(context, R.color.white);
                iconColor = ContextCompat.getColor(context, R.color.gray);
                textColor = ContextCompat.getColor(context, R.color.dark_grey_1);
            } else if (warning) {
                backgroundColor = ContextCompat.getColor(context, R.color.red);
                iconColor = ContextCompat.getColor(context, R.color.white);
                textColor = ContextCompat.getColor(context, R.color.white);
            } else {
                backgroundColor = ContextCompat.getColor(context, R.color.white);
                iconColor = ContextCompat.getColor(context, R.color.dark_grey_1);
                textColor = ContextCompat.getColor(context, R.color.dark_grey_1);
            }
            
            mCardView.setCardBackgroundColor(backgroundColor);
            // The alert icon appears only for an open safe or a moved device, and only while the
            // device is online.
            mAlertImageView.setVisibility(!alert ? View.GONE : View.VISIBLE);
            
            // SRC_IN recolours every opaque pixel of each drawable to iconColor, so the battery,
            // event and wifi icons all take one tint.
            mBatteryImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            mEventImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            mWifiImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

            mEventTextView.setTextColor(textColor);
            mNameTextView.setTextColor(textColor);
            mTimeTextView.setTextColor(textColor);
        }
        
        @OnClick(R.id.device_card)
        void onDeviceClick() {
            if (this.listener != null) {
                this.listener.onDeviceSelected(this.device);
            }
        }
    }
}
