/*
 * Connects the sign-up layout to a SignUpController. Required views are looked up by id and cast
 * to their field types. The sign-in and sign-up buttons get debouncing click listeners, and five
 * string resources are copied into the controller. unbind reverses the view and listener wiring
 * once, throws if called again, and then defers to the base binding.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SignUpController_ViewBinding extends BaseController_ViewBinding {

    private SignUpController target;
    /**
     * Kept so unbind can detach the listeners from these two views.
     */
    private View viewSignUpSignIn;
    private View viewSignUp;

    public SignUpController_ViewBinding(final SignUpController target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.sign_up_phone, "field 'txtPhoneNumber'", TextInputEditText.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.sign_up_email, "field 'txtEmail'", TextInputEditText.class);
        target.txtPassword = Utils.findRequiredViewAsType(source, R.id.sign_up_password, "field 'txtPassword'", TextInputEditText.class);

        // The sign-in button is both a field and a click target, so the same found view is cast
        // and then given the listener.
        view = Utils.findRequiredView(source, R.id.sign_up_sign_in, "field 'mSignInButton' and method 'onSignInClick'");
        target.mSignInButton = Utils.castView(view, R.id.sign_up_sign_in, "field 'mSignInButton'", AppCompatButton.class);

        viewSignUpSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignInClick();
            }
        });

        // The submit button has no field; only its click is wired, and the clicked view is passed
        // through to btnSignup_OnClick.
        view = Utils.findRequiredView(source, R.id.sign_up, "method 'btnSignup_OnClick'");
        viewSignUp = view;
        // Debouncing drops a repeated tap that arrives too soon after one just handled, which
        // keeps a double tap from sending two sign-up requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnSignup_OnClick(p0);
            }
        });

        // mTitleString loaded here is copied into title in initViews, so the binding has to
        // run before it.
        Resources res = source.getContext().getResources();

        target.mTitleString = res.getString(R.string.sign_up_label);
        target.mSignInString = res.getString(R.string.sign_up_sign_in);
        target.signUpSuccess = res.getString(R.string.sign_up_success);
        target.errSignUpEmailInUse = res.getString(R.string.sign_up_error_already_exist);
        target.errSignUpPhoneNumberInUse = res.getString(R.string.sign_up_error_phone_already_exist);
    }

    @Override
    public void unbind() {
        SignUpController target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtPhoneNumber = null;
        target.txtEmail = null;
        target.txtPassword = null;
        target.mSignInButton = null;

        // Detaching the listeners releases the references to the controller that they captured.
        viewSignUpSignIn.setOnClickListener(null);
        viewSignUpSignIn = null;
        viewSignUp.setOnClickListener(null);
        viewSignUp = null;

        super.unbind();
    }
}
