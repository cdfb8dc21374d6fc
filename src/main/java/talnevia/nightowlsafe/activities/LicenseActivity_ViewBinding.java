/*
 * Binds LicenseActivity's toolbar and license RecyclerView by id after the AppActivityBase
 * binding, which receives the source view's context, and clears both fields on unbind.
 */
package talnevia.nightowlsafe.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

public class LicenseActivity_ViewBinding extends AppActivityBase_ViewBinding {
    private LicenseActivity target;

    public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
        super(target, source.getContext());
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Required lookups throw if the layout lacks either id.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.license_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LicenseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind call throws.
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;

        super.unbind();
    }
}
