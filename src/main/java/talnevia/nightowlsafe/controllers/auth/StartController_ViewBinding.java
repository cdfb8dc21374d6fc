/*
 * Attaches the start layout to a StartController. The terms view is cast into its field, and each
 * of the three buttons gets a debouncing click listener that calls the matching handler. The terms
 * string is read from resources. unbind runs once: it nulls the field, detaches all three
 * listeners, then calls the base unbind.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class StartController_ViewBinding extends BaseController_ViewBinding {

    private StartController target;
    /**
     * Each clicked view is kept so its listener can be removed in unbind.
     */
    private View viewStartSignIn;
    private View viewStartTerms;
    private View viewStartSignUp;

    public StartController_ViewBinding(final StartController target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The terms view is found once and used both as the field and as the click target.
        view = Utils.findRequiredView(source, R.id.start_terms, "field 'mTermsTextView' and method 'onTermsClick'");
        target.mTermsTextView = Utils.castView(view, R.id.start_terms, "field 'mTermsTextView'", AppCompatButton.class);

        viewStartTerms = view;
        // Debouncing ignores a tap that comes too soon after one just handled, so one burst of
        // taps does not open the screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermsClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.start_sign_in, "method 'onSignInClick'");
        viewStartSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignInClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.start_sign_up, "method 'onSignUpClick'");
        viewStartSignUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpClick();
            }
        });

        // initViews reads this string, so it must be set before initViews runs.
        target.mTermsString = source.getContext().getResources().getString(R.string.start_terms);

    }

    @Override
    public void unbind() {
        StartController target = this.target;
        // A second call throws rather than touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTermsTextView = null;

        viewStartTerms.setOnClickListener(null);
        viewStartTerms = null;
        viewStartSignIn.setOnClickListener(null);
        viewStartSignIn = null;
        viewStartSignUp.setOnClickListener(null);
        viewStartSignUp = null;

        super.unbind();
    }
}
