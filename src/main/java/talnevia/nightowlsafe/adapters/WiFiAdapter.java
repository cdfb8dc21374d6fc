/*
 * Lists wifi scan results in a ListView-style BaseAdapter. Each row shows the network's SSID, a
 * hint for its security type, and a signal icon. getView reuses recycled rows through a holder
 * stored in the view's tag, and bind fills that holder from the scan result at the position.
 * setScanResults replaces the list and refreshes the view. Security comes from ProvisioningUtils,
 * and signal strength from the platform's level calculation.
 */
package talnevia.nightowlsafe.adapters;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import java.util.List;

import talnevia.nightowlsafe.models.provisioning.WifiSecurity;
import talnevia.nightowlsafe.services.provisioning.ProvisioningUtils;

public class WiFiAdapter extends BaseAdapter
{
    private Context context;
    private List<ScanResult> scanResults;
    private String currentSsid;
    
    public WiFiAdapter(Context context, String currentSsid) {
        this.context = context;
        this.currentSsid = currentSsid;
    }
    
    public void setScanResults(final List<ScanResult> scanResults) {
        this.scanResults = scanResults;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Before the first setScanResults call the list is null, and the adapter reports zero
        // rows.
        return (this.scanResults == null) ? 0 : this.scanResults.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.scanResults.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.adddev_scan_result_list_item, parent, false);
            view.setTag(viewHolder = new ViewHolder(view, this.currentSsid));
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.bind(this.scanResults.get(position));
        return view;
    }
    
    static class ViewHolder
    {
        @BindView(R.id.search_name) AppCompatTextView mNameView;
        @BindView(R.id.search_hint) AppCompatTextView mHintView;
        @BindView(R.id.search_image) AppCompatImageView mImageView;
        
        private String currentSsid;
        
        private ViewHolder(final View view, final String currentSsid) {
            ButterKnife.bind(this, view);
            this.currentSsid = currentSsid;
        }
        
        private void bind(final ScanResult scanResult) {
            this.mNameView.setText(scanResult.SSID);
            this.updateSignalIcon(scanResult);
        }
        
        private void updateSignalIcon(final ScanResult scanResult) {
            final WifiSecurity security = ProvisioningUtils.getSecurityType(scanResult);
            // With 4 levels the platform returns 0 to 3, which map to icons wifi_1 through wifi_4.
            // For example, level 0 on a secured network gives wifi_1_secured.
            final int signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 4);
            final boolean unknown = security.equals(WifiSecurity.UNKNOWN);
            boolean secured;
            int hintId;
            int iconId;
            if (unknown) {
                // Unknown security is counted as secured, but its icon stays the plain wifi_4
                // because the switch below is skipped.
                secured = true;
                hintId = R.string.add_device_unknown;
                iconId = R.drawable.wifi_4;
            } else if (security.equals(WifiSecurity.OPEN)) {
                secured = false;
                hintId = R.string.add_device_open;
                iconId = R.drawable.wifi_4;
            } else {
                secured = true;
                hintId = R.string.add_device_secured;
                iconId = R.drawable.wifi_4;
            }
            // Networks of unknown security keep the plain full-signal icon
            if (!unknown) {
                switch (signalLevel) {
                    case 0: {
                        if (secured) {
                            iconId = R.drawable.wifi_1_secured;
                            break;
                        }
                        iconId = R.drawable.wifi_1;
                        break;
                    }
                    case 1: {
                        if (secured) {
                            iconId = R.drawable.wifi_2_secured;
                            break;
                        }
                        iconId = R.drawable.wifi_2;
                        break;
                    }
                    case 2: {
                        if (secured) {
                            iconId = R.drawable.wifi_3_secured;
                            break;
                        }
                        iconId = R.drawable.wifi_3;
                        break;
                    }
                    case 3: {
                        if (secured) {
                            iconId = R.drawable.wifi_4_secured;
                            break;
                        }
                        // A strong open network keeps the plain wifi_4 icon set above.
                        break;
                    }
                }
            }
            this.mImageView.setImageResource(iconId);
            this.mHintView.setText(hintId);
        }
    }
}
