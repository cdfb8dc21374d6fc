/*
 * Connects TextPromptDialogController to its inflated view. After the base binding, it looks up
 * the text layout, the edit field, the hint text view and the resend button by id and stores them
 * in the controller's fields. It also attaches a text watcher that forwards each change to the
 * controller's onTextChanged, and resolves the required-field error string from the view's
 * resources. unbind clears the same fields, detaches the watcher and refuses a second call.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class TextPromptDialogController_ViewBinding extends BaseController_ViewBinding {
  private TextPromptDialogController target;

  private View viewTextValidation;

  /**
   * Held so unbind can remove this exact watcher from the field.
   */
  private TextWatcher viewTextValidationTextWatcher;

  public TextPromptDialogController_ViewBinding(final TextPromptDialogController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.text_validation_layout, "field 'mLayout'", TextInputLayout.class);
    // Throws an exception naming the field and method if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.text_validation, "field 'mEditText' and method 'onTextChanged'");
    target.mEditText = Utils.castView(view, R.id.text_validation, "field 'mEditText'", TextInputEditText.class);
    viewTextValidation = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    viewTextValidationTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewTextValidationTextWatcher);
    target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.text_validation_hint, "field 'mHintTextView'", AppCompatTextView.class);
    target.mResendButton = Utils.findRequiredViewAsType(source, R.id.text_validation_resend, "field 'mResendButton'", AppCompatButton.class);

    Context context = source.getContext();
    // Read through the source view's context, so the string follows that context's resources, such
    // as its locale.
    target.errorFieldRequired = context.getResources().getString(R.string.error_field);
  }

  @Override
  public void unbind() {
    TextPromptDialogController target = this.target;
    // Calling unbind twice throws rather than clearing an already cleared controller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mEditText = null;
    target.mHintTextView = null;
    target.mResendButton = null;

    ((TextView) viewTextValidation).removeTextChangedListener(viewTextValidationTextWatcher);
    viewTextValidationTextWatcher = null;
    viewTextValidation = null;

    super.unbind();
  }
}
