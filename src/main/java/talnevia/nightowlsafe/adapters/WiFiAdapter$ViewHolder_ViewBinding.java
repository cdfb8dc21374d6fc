/*
 * Connects a wifi scan row's name, hint and icon views to the holder's fields, failing with the
 * field name if a view is missing or has the wrong type. There are no click bindings. unbind
 * clears the target before the fields, so a second call throws.
 */
package talnevia.nightowlsafe.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class WiFiAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private WiFiAdapter.ViewHolder target;
    
    public WiFiAdapter$ViewHolder_ViewBinding(final WiFiAdapter.ViewHolder target, final View source) {
        this.target = target;
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'mNameView'", AppCompatTextView.class);
        target.mHintView = Utils.findRequiredViewAsType(source, R.id.search_hint, "field 'mHintView'", AppCompatTextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'mImageView'", AppCompatImageView.class);
    }
    
    @Override
    public void unbind() {
        // The target is checked through a local copy so that a repeated unbind fails instead of
        // silently doing nothing.
        final WiFiAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mNameView = null;
        target.mHintView = null;
        target.mImageView = null;
    }
}
