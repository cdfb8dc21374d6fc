/*
 * Connects two clickable rows in the help layout to the help controller and removes that wiring
 * again. The constructor looks up each required view, keeps a reference to it, and installs a
 * debouncing listener that forwards taps to the matching controller method. unbind clears both
 * listeners and references before the base binding clears its own, and a second unbind throws.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class HelpController_ViewBinding extends BaseController_ViewBinding {

    private HelpController target;

    private View rowAccountView;

    private View rowHelpView;

    public HelpController_ViewBinding(final HelpController target, View source) {
        super(target, source);

        this.target = target;
        View view = Utils.findRequiredView(source, R.id.row_account, "method \'rowAccountOnClick\'");
        this.rowAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rowAccountOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.row_help, "method \'rowHelpOnClick\'");
        this.rowHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rowHelpOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag: it is non-null only between construction and the first
        // unbind, so it is checked before anything is cleared.
        if (this.target != null) {
            this.target = null;
            this.rowAccountView.setOnClickListener(null);
            this.rowAccountView = null;
            this.rowHelpView.setOnClickListener(null);
            this.rowHelpView = null;
            // The base binding is released last, after this class has dropped its own references.
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
