/*
 * Connects a device list row's views to the holder's fields and sends card taps to the holder's
 * click method, then undoes both on unbind. The constructor looks up each view by id in the row,
 * and fails with the quoted field name if a view is missing or has the wrong type. The card is the
 * only view given a click listener, and it is kept so unbind can detach it. unbind may run only
 * once: it clears the target first, so a second call throws.
 */
package talnevia.nightowlsafe.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private DeviceListAdapter.ViewHolder target;
    private View clickView;
    
    public DeviceListAdapter$ViewHolder_ViewBinding(final DeviceListAdapter.ViewHolder target, final View source) {
        this.target = target;
        // The card is both the mCardView field and the click target. It is found once here and
        // stored in clickView, so unbind can remove its listener later.
        this.clickView = Utils.findRequiredView(source, R.id.device_card, "field 'mCardView' and method 'onDeviceClick'");
        target.mCardView = Utils.castView(this.clickView, R.id.device_card, "field 'mCardView'", CardView.class);
        // The debouncing listener keeps rapid repeat taps from each reaching onDeviceClick.
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onDeviceClick();
            }
        });
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mNameTextView'", AppCompatTextView.class);
        target.mEventImageView = Utils.findRequiredViewAsType(source, R.id.device_last_event_image, "field 'mEventImageView'", AppCompatImageView.class);
        target.mBatteryImageView = Utils.findRequiredViewAsType(source, R.id.device_battery_image, "field 'mBatteryImageView'", AppCompatImageView.class);
        target.mWifiImageView = Utils.findRequiredViewAsType(source, R.id.device_wifi_image, "field 'mWifiImageView'", AppCompatImageView.class);
        target.mEventTextView = Utils.findRequiredViewAsType(source, R.id.device_last_event, "field 'mEventTextView'", AppCompatTextView.class);
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.device_last_event_time, "field 'mTimeTextView'", TimeTextView.class);
        target.mAlertImageView = Utils.findRequiredViewAsType(source, R.id.device_alert, "field 'mAlertImageView'", AppCompatImageView.class);
    }
    
    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled. Any later unbind call then
        // finds null and throws instead of clearing twice.
        final DeviceListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCardView = null;
        target.mNameTextView = null;
        target.mEventImageView = null;
        target.mBatteryImageView = null;
        target.mWifiImageView = null;
        target.mEventTextView = null;
        target.mTimeTextView = null;
        target.mAlertImageView = null;
        // Removing the listener drops the anonymous listener's reference to the holder, so the
        // card view no longer keeps the holder reachable.
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
