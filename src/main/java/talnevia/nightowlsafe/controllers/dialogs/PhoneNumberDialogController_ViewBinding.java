/*
 * Connects PhoneNumberDialogController to its layout on top of the parent binding: the resend view
 * calls onResendClick through a debouncing listener, and three string fields are filled from
 * resources. unbind detaches the listener and may run only once.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class PhoneNumberDialogController_ViewBinding extends TextPromptDialogController_ViewBinding {
  private PhoneNumberDialogController target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View viewResend;

  @UiThread
  public PhoneNumberDialogController_ViewBinding(final PhoneNumberDialogController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_validation_resend, "method 'onResendClick'");
    viewResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.signUpErrorConfirmationSendingCodeFailed = res.getString(R.string.sign_in_error_verif_sending_failed);
    target.fieldRequired = res.getString(R.string.error_field);
    target.mResendString = res.getString(R.string.sign_in_resend);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberDialogController target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewResend.setOnClickListener(null);
    viewResend = null;

    // Parent unbinding runs after this class's listener is removed.
    super.unbind();
  }
}
