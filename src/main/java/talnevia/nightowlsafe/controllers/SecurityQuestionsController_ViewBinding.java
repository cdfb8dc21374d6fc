/*
 * Connects the security questions screen's views, click handlers and resources to its controller
 * when the layout is bound, and undoes the view wiring on unbind. Each id is looked up in the
 * source view and its field is assigned. The four clickable views are also kept so that unbind can
 * remove their listeners.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SecurityQuestionsController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Cleared in unbind; null afterwards marks the binding as released.
   */
  private SecurityQuestionsController target;

  private View viewQuestion1;

  private View viewQuestion2;

  private View viewQuestion3;

  private View viewContinue;

  public SecurityQuestionsController_ViewBinding(final SecurityQuestionsController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // These are required lookups: a missing id fails here, and the quoted description names the
    // field or method in the failure message.
    target.mAnswer1EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_1, "field 'mAnswer1EditText'", AppCompatEditText.class);
    target.mAnswer2EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_2, "field 'mAnswer2EditText'", AppCompatEditText.class);
    target.mAnswer3EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_3, "field 'mAnswer3EditText'", AppCompatEditText.class);
    // Each question field is both a bound field and a click target, so the view is found once,
    // cast to its field type, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.questions_1, "field 'mQuestion1EditText' and method 'onQuestion1Click'");
    target.mQuestion1EditText = Utils.castView(view, R.id.questions_1, "field 'mQuestion1EditText'", TextInputEditText.class);
    viewQuestion1 = view;
    // DebouncingOnClickListener drops a click that follows another in quick succession, so a
    // double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestion1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.questions_2, "field 'mQuestion2EditText' and method 'onQuestion2Click'");
    target.mQuestion2EditText = Utils.castView(view, R.id.questions_2, "field 'mQuestion2EditText'", TextInputEditText.class);
    viewQuestion2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestion2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.questions_3, "field 'mQuestion3EditText' and method 'onQuestion3Click'");
    target.mQuestion3EditText = Utils.castView(view, R.id.questions_3, "field 'mQuestion3EditText'", TextInputEditText.class);
    viewQuestion3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestion3Click();
      }
    });
    // Continue has no field, only the save handler.
    view = Utils.findRequiredView(source, R.id.questions_continue, "method 'updateSecurityQuestions'");
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateSecurityQuestions();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resources come from the source view's context. The array's length sizes usedQuestions, and
    // mDefaultText is the placeholder that validation rejects.
    target.security_questions = res.getStringArray(R.array.security_questions);
    target.mTitleString = res.getString(R.string.question_label);
    target.mDefaultText = res.getString(R.string.question_select);
  }

  @Override
  public void unbind() {
    SecurityQuestionsController target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswer1EditText = null;
    target.mAnswer2EditText = null;
    target.mAnswer3EditText = null;
    target.mQuestion1EditText = null;
    target.mQuestion2EditText = null;
    target.mQuestion3EditText = null;

    // Removing the listeners stops these views from referencing the controller.
    viewQuestion1.setOnClickListener(null);
    viewQuestion1 = null;
    viewQuestion2.setOnClickListener(null);
    viewQuestion2 = null;
    viewQuestion3.setOnClickListener(null);
    viewQuestion3 = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
