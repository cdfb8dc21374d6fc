/*
 * Binds AddDeviceActivity's toolbar by id and copies its four error and prompt strings from
 * resources, after the RoutedActivityBase binding done through super. unbind clears only the
 * toolbar, because the strings hold no reference to the views.
 */
package talnevia.nightowlsafe.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase_ViewBinding;

public class AddDeviceActivity_ViewBinding extends RoutedActivityBase_ViewBinding {
    private AddDeviceActivity target;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
        // The parent binds first, so inherited fields are set before this class's own fields.
        super(target, source);
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        Context context = source.getContext();
        // Strings are resolved once at bind time from the source view's context.
        Resources res = context.getResources();
        target.strAddDeviceErrorTitle = res.getString(R.string.adddev_error_title);
        target.strAddDeviceNoWifi = res.getString(R.string.adddev_add_no_wifi);
        target.strConnectionToDeviceFailedWithPossibleCauses = res.getString(R.string.adddev_error_connection_failed);
        target.strPleaseGrantLocationPermission = res.getString(R.string.adddev_permission_location);
    }

    @Override
    public void unbind() {
        AddDeviceActivity target = this.target;
        // Nulling target first turns a repeated unbind into an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        super.unbind();
    }
}
