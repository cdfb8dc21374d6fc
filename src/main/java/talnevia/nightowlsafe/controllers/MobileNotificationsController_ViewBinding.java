/*
 * Fills MobileNotificationsController's five switch fields and its error string from the inflated
 * layout, then clears them on unbind. Each lookup is required and typed as SwitchCompat, so
 * construction fails when an id is missing or belongs to another kind of view. A second unbind
 * throws because target is nulled on the first call.
 */
package talnevia.nightowlsafe.controllers;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class MobileNotificationsController_ViewBinding extends BaseController_ViewBinding {

    private MobileNotificationsController target;

    public MobileNotificationsController_ViewBinding(MobileNotificationsController target, View source) {
        super(target, source);

        this.target = target;
        target.mOpenSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_open, "field \'mOpenSwitch\'", SwitchCompat.class);
        target.mTouchSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_touch, "field \'mTouchSwitch\'", SwitchCompat.class);
        target.mMovementSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_movement, "field \'mMovementSwitch\'", SwitchCompat.class);
        target.mBatterySwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_battery, "field \'mBatterySwitch\'", SwitchCompat.class);
        target.mWifiSwitch = Utils.findRequiredViewAsType(source, R.id.mobile_notification_wifi, "field \'mWifiSwitch\'", SwitchCompat.class);
        // The string comes from the source view's context, so genericApiError is set before the
        // controller's initViews can use it in onError.
        Resources resources = source.getContext().getResources();
        target.genericApiError = resources.getString(R.string.error_apis_title);
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be nulled on the bound controller after this.target is
        // cleared.
        MobileNotificationsController target = this.target;
        if (target != null) {
            this.target = null;
            target.mOpenSwitch = null;
            target.mTouchSwitch = null;
            target.mMovementSwitch = null;
            target.mBatterySwitch = null;
            target.mWifiSwitch = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
