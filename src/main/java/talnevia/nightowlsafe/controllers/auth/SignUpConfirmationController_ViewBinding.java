/*
 * Wires the confirmation layout's views, click handlers and strings into a
 * SignUpConfirmationController, and undoes the view and listener wiring in unbind. The constructor
 * looks up each required view by id and fails if one is missing. It attaches debouncing listeners
 * that call onResendClick and onVerifyClick, and copies six strings from the view's resources.
 * unbind may run only once: it clears the target, nulls the view fields and removes both listeners
 * before the base class unbinds.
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

public class SignUpConfirmationController_ViewBinding extends BaseController_ViewBinding {

    private SignUpConfirmationController target;
    /**
     * The clicked views are held so unbind can detach their listeners.
     */
    private View viewSignUpResend;
    private View viewSignUpVerify;

    public SignUpConfirmationController_ViewBinding(final SignUpConfirmationController target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.sign_up_code, "field 'mCodeEditText'", TextInputEditText.class);
        // The resend view is both a field and a click target, so it is found once, cast to
        // AppCompatButton and then reused for the listener.
        view = Utils.findRequiredView(source, R.id.sign_up_resend, "field 'mResendButton' and method 'onResendClick'");
        target.mResendButton = Utils.castView(view, R.id.sign_up_resend, "field 'mResendButton'", AppCompatButton.class);

        viewSignUpResend = view;
        // DebouncingOnClickListener drops clicks that follow too soon after one it has just
        // handled, so rapid taps do not start two resend requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendClick();
            }
        });

        // The verify button has no field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.sign_up_verify, "method 'onVerifyClick'");
        viewSignUpVerify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVerifyClick();
            }
        });

        // Strings are read from the view's context at bind time; initViews sets the base title.
        Resources res = source.getContext().getResources();

        target.errorConfirmationCodeTitle = res.getString(R.string.dialog_error_code_title);

        target.signUpConfirmSuccess = res.getString(R.string.sign_up_confirm_success);
        target.signUpConfirmFailure = res.getString(R.string.sign_up_confirm_failed);
        target.signUpConfirmationCodeSent = res.getString(R.string.sign_up_confirmation_code_sent);
        target.signUpErrorConfirmationSendingCodeFailed = res.getString(R.string.sign_in_error_verif_sending_failed);
        target.mResendString = res.getString(R.string.sign_in_resend);

    }

    @Override
    public void unbind() {
        SignUpConfirmationController target = this.target;
        // A second unbind throws instead of running on fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCodeEditText = null;
        target.mResendButton = null;

        // Removing the listeners drops the references to the target that they captured.
        viewSignUpResend.setOnClickListener(null);
        viewSignUpResend = null;
        viewSignUpVerify.setOnClickListener(null);
        viewSignUpVerify = null;

        // The base binding is cleared last, after this class's own fields.
        super.unbind();
    }
}
