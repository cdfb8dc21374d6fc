/*
 * Connects a license row's two text views to the holder's fields and sends taps on the row layout
 * to the holder's click method. The click view is held only so unbind can detach its listener.
 * unbind clears the target first, so a second call throws.
 */
package talnevia.nightowlsafe.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class LicenseListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private LicenseListAdapter.ViewHolder target;
    private View clickView;
    
    public LicenseListAdapter$ViewHolder_ViewBinding(final LicenseListAdapter.ViewHolder target, final View source) {
        this.target = target;
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.license_name, "field 'mNameTextView'", AppCompatTextView.class);
        target.mLicenseTextView = Utils.findRequiredViewAsType(source, R.id.license, "field 'mLicenseTextView'", AppCompatTextView.class);
        // The row layout is looked up only as a click target and is not stored in any holder
        // field.
        this.clickView = Utils.findRequiredView(source, R.id.license_layout, "method 'onLicenseClick'");
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View p0) {
                target.onLicenseClick();
            }
        });
    }
    
    @Override
    public void unbind() {
        final LicenseListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNameTextView = null;
        target.mLicenseTextView = null;
        // Detaching the listener drops the listener's reference to the holder.
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
