/*
 * Connects AccountDetailsController to its layout. The constructor looks up each required view by
 * id, fills the controller's view fields, and attaches check and click listeners that forward to
 * controller methods. It also copies string resources into controller fields. The binding keeps
 * its own reference to every view that got a listener, so unbind can null the controller's view
 * fields, remove those listeners and then let the base binding clear its part. Calling unbind a
 * second time throws.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

/**
 * Binds the account views, strings, click and check handlers, and detaches them in unbind.
 */
public class AccountDetailsController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Set to null in unbind; a null value is what marks the binding as already cleared.
   */
  private AccountDetailsController target;

  /**
   * The eight view fields exist only so unbind can remove the listeners attached in the
   * constructor. Some of these views, such as the email and phone change buttons, have no field on
   * the controller.
   */
  private View rememberMeView;

  private View fingerprintView;

  private View changePinView;

  private View emailChangeView;

  private View phoneChangeView;

  private View passwordsView;

  private View personInfoView;

  private View securityQuestionsView;

  public AccountDetailsController_ViewBinding(final AccountDetailsController target, View source) {
    // The base binding binds BaseController's views before any AccountDetailsController views are
    // looked up.
    super(target, source);

    this.target = target;

    View view;
    target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'mEmailTextView'", AppCompatTextView.class);
    target.mVerifyTextView = Utils.findRequiredViewAsType(source, R.id.account_email_verify, "field 'mVerifyTextView'", AppCompatTextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.account_phone, "field 'mPhoneTextView'", AppCompatTextView.class);
    // ButterKnife's findRequiredView throws when the id is missing, and castView throws when the
    // view has the wrong type. The description string becomes part of that exception's message.
    view = Utils.findRequiredView(source, R.id.account_remember_me, "field 'mRememberMeSwitch' and method 'onRememberMeChanged'");
    target.mRememberMeSwitch = Utils.castView(view, R.id.account_remember_me, "field 'mRememberMeSwitch'", SwitchCompat.class);
    rememberMeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRememberMeChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_fingerprint, "field 'mFingerprintSwitch' and method 'onFingerprint'");
    target.mFingerprintSwitch = Utils.castView(view, R.id.account_fingerprint, "field 'mFingerprintSwitch'", SwitchCompat.class);
    fingerprintView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onFingerprint(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_change_pin, "field 'mChangePinButton' and method 'onChangePinClick'");
    target.mChangePinButton = Utils.castView(view, R.id.account_change_pin, "field 'mChangePinButton'", AppCompatButton.class);
    changePinView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the main thread
    // has handled its reset after the previous click, so a fast double tap runs onChangePinClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangePinClick();
      }
    });
    // This view is not stored on the controller. The binding keeps it only to detach its listener
    // later.
    view = Utils.findRequiredView(source, R.id.account_email_change, "method 'onEmailChangeClick'");
    emailChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEmailChangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_phone_change, "method 'onPhoneChangeClick'");
    phoneChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPhoneChangeClick();
      }
    });
    // The three card handlers receive the clicked view, unlike the other click handlers, which
    // take no argument.
    view = Utils.findRequiredView(source, R.id.card_account_passwords, "method 'cardAccountPassword_OnClick'");
    passwordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cardAccountPassword_OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_account_person_info, "method 'cardAccountPersonalInfo_OnClick'");
    personInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cardAccountPersonalInfo_OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_account_security_questions, "method 'cardAccountSecurityQuestions_OnClick'");
    securityQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cardAccountSecurityQuestions_OnClick(clicked);
      }
    });

    // Strings are resolved once, from the source view's context, at bind time. They are plain
    // values and unbind leaves them on the controller.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mContinueString = res.getString(R.string.dialog_continue);
    target.mPasswordString = res.getString(R.string.dialog_password);
    target.phoneEmpty = res.getString(R.string.account_phone_empty);
    target.phoneNumberDialogContent = res.getString(R.string.sign_up_phone_hint);
    target.strEnterPasswordToChangePhoneNumber = res.getString(R.string.dialog_change_phone_number_text);
    target.phoneNumberDialogTitle = res.getString(R.string.dialog_change_phone_number);
    target.strConfirmPassword = res.getString(R.string.sign_in_password2);
    target.strSignUpConfirmEnterCode = res.getString(R.string.sign_up_confirm_enter_code);
    target.strEnterPasswordToChangeEmail = res.getString(R.string.dialog_change_email_text);
    target.emailDialogTitle = res.getString(R.string.dialog_email_title);
    target.emailDialogContent = res.getString(R.string.dialog_change_email_text2);
    target.strVerifyEmailTitle = res.getString(R.string.account_verify_email);
  }

  @Override
  public void unbind() {
    AccountDetailsController target = this.target;
    // Guards against a second unbind, which would otherwise find the view fields already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailTextView = null;
    target.mVerifyTextView = null;
    target.mPhoneTextView = null;
    target.mRememberMeSwitch = null;
    target.mFingerprintSwitch = null;
    target.mChangePinButton = null;

    ((CompoundButton) rememberMeView).setOnCheckedChangeListener(null);
    rememberMeView = null;
    ((CompoundButton) fingerprintView).setOnCheckedChangeListener(null);
    fingerprintView = null;
    changePinView.setOnClickListener(null);
    changePinView = null;
    emailChangeView.setOnClickListener(null);
    emailChangeView = null;
    phoneChangeView.setOnClickListener(null);
    phoneChangeView = null;
    passwordsView.setOnClickListener(null);
    passwordsView = null;
    personInfoView.setOnClickListener(null);
    personInfoView = null;
    securityQuestionsView.setOnClickListener(null);
    securityQuestionsView = null;

    // Called last, so the base binding clears its fields after this class has finished with its
    // own.
    super.unbind();
  }
}
