/*
 * Binds AccountDetailsActivity's toolbar and controller container by id and resolves its five
 * dialog and error strings from the source view's resources. This runs after the
 * RoutedActivityBase binding done through super. unbind clears only the two view fields; the
 * string fields keep their values.
 */
package talnevia.nightowlsafe.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase_ViewBinding;

public class AccountDetailsActivity_ViewBinding extends RoutedActivityBase_ViewBinding {
    private AccountDetailsActivity target;

    public AccountDetailsActivity_ViewBinding(AccountDetailsActivity target, View source) {
        super(target, source);
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Both lookups are required, so a layout without either id fails at bind time.
        target.container = Utils.findRequiredViewAsType(source, R.id.controller_container, "field 'container'", ViewGroup.class);

        // Strings are read once here, so they reflect the resource configuration in effect when
        // binding happens.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.phoneDialogTitle = res.getString(R.string.account_phone);
        target.phoneDialogSubtitle = res.getString(R.string.account_phone_message);
        target.changeEmailTitle = res.getString(R.string.dialog_change_email_title);
        target.changeEmailSubtitle = res.getString(R.string.dialog_change_email_text2);
        target.errorWrongPassword = res.getString(R.string.error_field_password_wrong);
    }

    @Override
    public void unbind() {
        AccountDetailsActivity target = this.target;
        // target is nulled before the fields are cleared, so calling unbind twice throws instead
        // of touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.container = null;

        // The parent's bindings are released last, after this class's own fields.
        super.unbind();
    }
}
