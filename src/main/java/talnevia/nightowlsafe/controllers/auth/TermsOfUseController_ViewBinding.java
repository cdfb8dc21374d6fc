/*
 * Binds the terms layout to a TermsOfUseController. The two progress views, the WebView and the
 * button container are looked up by id. The disagree and agree views get debouncing click
 * listeners that pass the clicked view to the matching handler. unbind is allowed once: it nulls
 * the four fields, removes both listeners and then runs the base unbind.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class TermsOfUseController_ViewBinding extends BaseController_ViewBinding {

    private TermsOfUseController target;
    /**
     * Held only so unbind can clear their listeners.
     */
    private View viewDisagree;
    private View viewAgree;

    public TermsOfUseController_ViewBinding(final TermsOfUseController target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // These two are kept as plain View, so no cast is needed.
        target.loadingView = Utils.findRequiredView(source, R.id.progress_undefined, "field 'loadingView'");
        target.progress = Utils.findRequiredView(source, R.id.progressbar_undef, "field 'progress'");
        target.webview = Utils.findRequiredViewAsType(source, R.id.terms_of_use_webview, "field 'webview'", WebView.class);
        target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.container_buttons, "field 'mButtonLayout'", LinearLayout.class);

        // The disagree and agree views have no fields; only their clicks are bound.
        view = Utils.findRequiredView(source, R.id.terms_of_use_tv_disagree, "method 'tvDisagree_OnClick'");
        viewDisagree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvDisagree_OnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.terms_of_use_tv_agree, "method 'tvAgree_OnClick'");
        viewAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvAgree_OnClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        TermsOfUseController target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.progress = null;
        target.webview = null;
        target.mButtonLayout = null;

        // Removing the listeners drops the references to the target that they captured.
        viewDisagree.setOnClickListener(null);
        viewDisagree = null;
        viewAgree.setOnClickListener(null);
        viewAgree = null;

        super.unbind();
    }
}
