/*
 * Links DeviceDetailsController to a root view: its view fields, its click handlers and its string
 * resources, and undoes the link in unbind. The constructor looks up each view by id, casts it to
 * the field's type and stores it in the target. Each clickable view gets a listener that forwards
 * to one target method, and the view is kept in a private field so unbind can detach it. Strings
 * are read from the resources of the source view's context. unbind clears target first, so a
 * second call throws IllegalStateException.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.adapters.TimeTextView;
import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class DeviceDetailsController_ViewBinding extends BaseController_ViewBinding {
    /**
     * Non-null from construction until unbind; null means the bindings were already cleared.
     */
    private DeviceDetailsController target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View viewGuest;
    private View viewEmailNotification;
    private View viewMobileNotification;
    private View viewHistory;
    private View viewRemove;
    private View viewConfigure;
    private View viewHelp;
    private View viewNameLayout;

    public DeviceDetailsController_ViewBinding(final DeviceDetailsController target, View source) {
        // The base binding runs first and binds the base controller's own fields.
        super(target, source);

        this.target = target;

        // Each required lookup fails with an error naming the field if the id is missing or the
        // view has another type, so the layout must hold all these ids.
        target.mWifiTextView = Utils.findRequiredViewAsType(source, R.id.details_wifi_state, "field 'mWifiTextView'", TimeTextView.class);
        target.mBatteryTextView = Utils.findRequiredViewAsType(source, R.id.details_battery_state, "field 'mBatteryTextView'", AppCompatTextView.class);
        target.mBatteryImageView = Utils.findRequiredViewAsType(source, R.id.details_battery_image, "field 'mBatteryImageView'", AppCompatImageView.class);
        target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.details_close_state, "field 'mStatusTextView'", TimeTextView.class);
        target.mStatusImageView = Utils.findRequiredViewAsType(source, R.id.details_close_image, "field 'mStatusImageView'", AppCompatImageView.class);
        target.mRoleTextView = Utils.findRequiredViewAsType(source, R.id.details_role, "field 'mRoleTextView'", AppCompatTextView.class);
        target.mSerialTextView = Utils.findRequiredViewAsType(source, R.id.details_serial, "field 'mSerialTextView'", AppCompatTextView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.details_name, "field 'mNameTextView'", AppCompatTextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.details_title, "field 'mTitleTextView'", AppCompatTextView.class);

        View view;
        // This view is both a field and a click target, so it is looked up once and then cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.details_guest, "field 'mGuestButton' and method 'onGuestClick'");
        target.mGuestButton = Utils.castView(view, R.id.details_guest, "field 'mGuestButton'", AppCompatButton.class);
        viewGuest = view;

        // DebouncingOnClickListener filters out rapid repeat clicks before forwarding, so a double
        // tap does not push the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuestClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_email_notification, "method 'onEmailNotificationsClick'");
        viewEmailNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmailNotificationsClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_mobile_notification, "method 'onMobileNotificationsClick'");
        viewMobileNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMobileNotificationsClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_history, "method 'onHistoryClick'");
        viewHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_remove, "method 'onRemoveClick'");
        viewRemove = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_configure, "method 'onConfigureClick'");
        viewConfigure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfigureClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_help, "method 'onHelpClick'");
        viewHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelpClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.details_name_layout, "method 'onNameClick'");
        viewNameLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNameClick();
            }
        });

        // These ids match the @BindString fields, and they are resolved once here, not on each
        // use.
        Context context = source.getContext();
        Resources resources = context.getResources();

        target.removeSafe = resources.getString(R.string.dialog_remove_safe_title);
        target.removeSafeText = resources.getString(R.string.dialog_remove_safe_message);
        target.removeDevice = resources.getString(R.string.details_remove_device);
        target.strTitle = resources.getString(R.string.details_name);
        target.mPasswordString = resources.getString(R.string.dialog_password);
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared while the fields of the old target are still
        // reachable.
        DeviceDetailsController target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before any other work, so a repeated unbind hits the check above.
        this.target = null;

        // Only view fields are nulled; the bound strings stay on the controller.
        target.mWifiTextView = null;
        target.mBatteryTextView = null;
        target.mBatteryImageView = null;
        target.mStatusTextView = null;
        target.mStatusImageView = null;
        target.mRoleTextView = null;
        target.mSerialTextView = null;
        target.mNameTextView = null;
        target.mTitleTextView = null;
        target.mGuestButton = null;

        // Removing each listener drops the reference from the view back to the controller.
        viewGuest.setOnClickListener(null);
        viewGuest = null;

        viewEmailNotification.setOnClickListener(null);
        viewEmailNotification = null;

        viewMobileNotification.setOnClickListener(null);
        viewMobileNotification = null;

        viewHistory.setOnClickListener(null);
        viewHistory = null;

        viewRemove.setOnClickListener(null);
        viewRemove = null;

        viewConfigure.setOnClickListener(null);
        viewConfigure = null;

        viewHelp.setOnClickListener(null);
        viewHelp = null;

        viewNameLayout.setOnClickListener(null);
        viewNameLayout = null;

        // The base class unbinds last, after this class has cleared its own fields.
        super.unbind();
    }
}
