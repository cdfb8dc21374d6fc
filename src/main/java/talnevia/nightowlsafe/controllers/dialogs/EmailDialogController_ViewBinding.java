/*
 * Connects EmailDialogController to its layout on top of the parent binding. It assigns the verify
 * button and hint fields and sends clicks on the verify and resend views to onVerifyClick and
 * onResendClick. It also fills the two string fields from resources. unbind reverses this and may
 * run only once.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class EmailDialogController_ViewBinding extends TextPromptDialogController_ViewBinding {
  /**
   * Set to null by unbind, which is what makes a second unbind throw.
   */
  private EmailDialogController target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View viewVerify;

  private View viewResend;

  @UiThread
  public EmailDialogController_ViewBinding(final EmailDialogController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.text_validation_verify, "field 'mVerifyButton' and method 'onVerifyClick'");
    target.mVerifyButton = Utils.castView(view, R.id.text_validation_verify, "field 'mVerifyButton'", AppCompatButton.class);
    viewVerify = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps does not start
    // several code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClick();
      }
    });
    target.mVerifyTextView = Utils.findRequiredViewAsType(source, R.id.text_validation_verify_hint, "field 'mVerifyTextView'", AppCompatTextView.class);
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
    target.mResendString = res.getString(R.string.sign_in_resend);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailDialogController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVerifyButton = null;
    target.mVerifyTextView = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // controller.
    viewVerify.setOnClickListener(null);
    viewVerify = null;
    viewResend.setOnClickListener(null);
    viewResend = null;

    // Parent unbinding runs last, after this class releases its own views.
    super.unbind();
  }
}
