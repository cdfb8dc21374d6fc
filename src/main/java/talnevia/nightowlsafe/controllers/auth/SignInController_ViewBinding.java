/*
 * Butter Knife binding for SignInController. The constructor finds the required views and stores
 * the text fields, sign-up button and remember switch in the controller. It attaches debouncing
 * click listeners for sign-up, sign-in and reset-password, plus a checked-change listener for the
 * switch. It then loads four string resources. unbind clears the fields, detaches every listener,
 * and throws if called a second time.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SignInController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Held so unbind can clear the controller's fields; null marks the bindings as cleared.
   */
  private SignInController target;

  /**
   * This view and the three below are kept so unbind can detach their listeners.
   */
  private View signUpView;

  private View rememberView;

  private View signInView;

  private View resetPasswordView;

  public SignInController_ViewBinding(final SignInController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has another type; the quoted text names the field
    // in that error.
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.sign_in_phone, "field 'txtUsername'", TextInputEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.sign_in_password, "field 'txtPassword'", TextInputEditText.class);
    // One lookup serves both the field and the click method, so the description names both.
    view = Utils.findRequiredView(source, R.id.sign_in_sign_up, "field 'mSignUpButton' and method 'onSignUpClick'");
    target.mSignUpButton = Utils.castView(view, R.id.sign_in_sign_up, "field 'mSignUpButton'", AppCompatButton.class);
    signUpView = view;
    // Debouncing absorbs rapid repeated taps, so a burst starts the sign-up activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_remember, "field 'mRememberMeSwitch' and method 'onRememberMeChanged'");
    target.mRememberMeSwitch = Utils.castView(view, R.id.sign_in_remember, "field 'mRememberMeSwitch'", SwitchCompat.class);
    rememberView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRememberMeChanged(isChecked);
      }
    });
    // The sign-in button has no field binding, only its click method.
    view = Utils.findRequiredView(source, R.id.sign_in, "method 'btnSignIn_OnClick'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSignIn_OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_reset_password, "method 'tvForgotPassword_OnClick'");
    resetPasswordView = view;
    // The clicked view is passed through because tvForgotPassword_OnClick takes a View parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tvForgotPassword_OnClick(clicked);
      }
    });

    // Strings are read from the view's context resources, matching the controller's @BindString
    // fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitleString = res.getString(R.string.sign_in_label);
    target.mAuthFailedMessageString = res.getString(R.string.dialog_auth_failed_message);
    target.mAuthFailedTitleString = res.getString(R.string.dialog_auth_failed_title);
    target.mSignUpString = res.getString(R.string.sign_in_sign_up);
  }

  @Override
  public void unbind() {
    SignInController target = this.target;
    // A second unbind fails here rather than touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUsername = null;
    target.txtPassword = null;
    target.mSignUpButton = null;
    target.mRememberMeSwitch = null;

    signUpView.setOnClickListener(null);
    signUpView = null;
    ((CompoundButton) rememberView).setOnCheckedChangeListener(null);
    rememberView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;

    // The base binding is released last, after this class clears its own fields and listeners.
    super.unbind();
  }
}
