/*
 * Wires the password confirmation dialog. The value field, input layout, title, content and OK
 * button are looked up as required views. A TextWatcher forwards onTextChanged to the controller,
 * debounced click listeners go on OK and on the background, and the default title is read from
 * resources. unbind clears every field, removes the same watcher instance it added and detaches
 * both click listeners before the base unbind.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class ConfirmAccountPasswordDialogController_ViewBinding extends BaseController_ViewBinding {
  private ConfirmAccountPasswordDialogController target;

  private View valueView;
  /**
   * Kept so that unbind removes this exact instance; a new watcher object would not match the one
   * registered.
   */
  private TextWatcher textWatcher;
  private View okView;
  private View backgroundView;

  @UiThread
  public ConfirmAccountPasswordDialogController_ViewBinding(
      final ConfirmAccountPasswordDialogController target, View source) {
    // The base constructor binds the optional swipe container first.
    super(target, source);

    this.target = target;

    View view;
    // The assignment inside the call leaves the found view in view, so the watcher is attached to
    // it below.
    target.txtDialogValue = Utils.castView(view = Utils.findRequiredView(source, R.id.dialog_value, "field 'txtDialogValue' and method 'txtDialogValueOnTextChanged'"), R.id.dialog_value, "field 'txtDialogValue'", EditText.class);
    valueView = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.txtDialogValueOnTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.dialog_TextInput, "field 'textInputLayout'", TextInputLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'txtTitle'", TextView.class);
    target.txtDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'txtDialogContent'", TextView.class);
    // The same inline assignment keeps the OK view in view for okView and its click listener.
    target.btnOk = Utils.castView(view = Utils.findRequiredView(source, R.id.dialog_ok_validation, "field 'btnOk' and method 'dialogOkValidationOnClick'"), R.id.dialog_ok_validation, "field 'btnOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogOkValidationOnClick(p0);
      }
    });
    // dialog_background has no field, so only its click is bound.
    view = Utils.findRequiredView(source, R.id.dialog_background, "method 'dialogBackgroundOnClick'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogBackgroundOnClick(p0);
      }
    });

    Context context = source.getContext();
    // The @BindString default title is resolved here once, from the source view's context.
    target.defaultTitle = context.getResources().getString(R.string.sign_in_password2);
  }

  @Override
  public void unbind() {
    ConfirmAccountPasswordDialogController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws.
    this.target = null;

    target.txtDialogValue = null;
    target.textInputLayout = null;
    target.txtTitle = null;
    target.txtDialogContent = null;
    target.btnOk = null;

    ((TextView) valueView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    valueView = null;
    okView.setOnClickListener(null);
    okView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    // Runs last, after this class's fields, watcher and listeners are cleared.
    super.unbind();
  }
}
