/*
 * Butter Knife binding for ForgotPasswordController. The constructor finds the required views in
 * the inflated layout and assigns them to the controller's fields. It wires the resend and save
 * buttons to their handlers and copies four string resources into the controller. unbind reverses
 * this and may run only once per binding.
 */
package talnevia.nightowlsafe.controllers.auth;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class ForgotPasswordController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Held so unbind can clear the controller's fields; null marks the bindings as already cleared.
   */
  private ForgotPasswordController target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View resendView;

  private View saveView;

  public ForgotPasswordController_ViewBinding(final ForgotPasswordController target, View source) {
    // The base binding fills the base controller's fields before this class fills its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or of another type; the quoted text names
    // the field in that error.
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.forgot_password_code, "field 'mCodeTextView'", TextInputEditText.class);
    target.mPasswordTextView = Utils.findRequiredViewAsType(source, R.id.forgot_password_password, "field 'mPasswordTextView'", TextInputEditText.class);
    target.mConfirmTextView = Utils.findRequiredViewAsType(source, R.id.forgot_password_confirm, "field 'mConfirmTextView'", TextInputEditText.class);
    // A single lookup serves both the field and the click method, so the description names both.
    view = Utils.findRequiredView(source, R.id.forgot_password_resend, "field 'mResendButton' and method 'onResendClick'");
    target.mResendButton = Utils.castView(view, R.id.forgot_password_resend, "field 'mResendButton'", AppCompatButton.class);
    resendView = view;
    // The debouncing listener absorbs rapid repeated taps, so one burst of taps does not send
    // several reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_save, "method 'btnSetPassword_OnClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnSetPassword_OnClick(clicked);
      }
    });

    // Strings are read from the view's context resources, matching the @BindString annotations on
    // the controller.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strPasswordChangeSuccess = res.getString(R.string.forgot_password_change_success);
    target.strPasswordChangeFailed = res.getString(R.string.forgot_password_change_failed);
    target.strChangePassword = res.getString(R.string.account_change_password);
    target.mResendString = res.getString(R.string.sign_in_resend);
  }

  @Override
  public void unbind() {
    ForgotPasswordController target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeTextView = null;
    target.mPasswordTextView = null;
    target.mConfirmTextView = null;
    target.mResendButton = null;

    resendView.setOnClickListener(null);
    resendView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // The base binding is released last, after this class has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
