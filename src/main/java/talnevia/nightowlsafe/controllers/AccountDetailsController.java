/*
 * Drives the account details screen. Each time the view is bound, it shows a loading dialog,
 * fetches the user account through session.getUser(), and binds the email, phone, verification
 * flags and the stored remember-me and fingerprint settings. The first successful load also opens
 * a password prompt; a correct password closes it, a wrong one shows the error in it, and
 * cancelling leaves the screen. Changing the email requires a verified phone, and changing the
 * phone requires a verified email. Both paths go through handleDialogTag, which pushes a dialog
 * controller whose result tag later triggers a reload. emailAddress and both verified flags hold
 * real values only after bindAccountDetails has run.
 */
package talnevia.nightowlsafe.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.activities.PinActivity;
import talnevia.nightowlsafe.activities.PinActivity.PinMode;
import talnevia.nightowlsafe.activities.auth.CreatePasswordActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.ConfirmDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.EmailDialogController;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.PhoneNumberDialogController;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;
import timber.log.Timber;

/**
 * Controller for Account Details
 */
public class AccountDetailsController extends BaseController<AccountDetailsActivity> implements DialogResultCallback {

  @BindView(R.id.account_email)
  AppCompatTextView mEmailTextView;

  @BindView(R.id.account_email_verify)
  AppCompatTextView mVerifyTextView;

  @BindView(R.id.account_phone)
  AppCompatTextView mPhoneTextView;

  @BindView(R.id.account_remember_me)
  SwitchCompat mRememberMeSwitch;

  @BindView(R.id.account_fingerprint)
  SwitchCompat mFingerprintSwitch;

  @BindView(R.id.account_change_pin)
  AppCompatButton mChangePinButton;

  @BindString(R.string.dialog_continue)
  String mContinueString;

  @BindString(R.string.dialog_password)
  String mPasswordString;

  @BindString(R.string.account_phone_empty)
  String phoneEmpty;

  @BindString(R.string.sign_up_phone_hint)
  String phoneNumberDialogContent;

  @BindString(R.string.dialog_change_phone_number_text)
  String strEnterPasswordToChangePhoneNumber;

  @BindString(R.string.dialog_change_phone_number)
  String phoneNumberDialogTitle;

  @BindString(R.string.sign_in_password2)
  String strConfirmPassword;

  @BindString(R.string.sign_up_confirm_enter_code)
  String strSignUpConfirmEnterCode;

  @BindString(R.string.dialog_change_email_text)
  String strEnterPasswordToChangeEmail;

  @BindString(R.string.dialog_email_title)
  String emailDialogTitle;

  @BindString(R.string.dialog_change_email_text2)
  String emailDialogContent;

  @BindString(R.string.account_verify_email)
  String strVerifyEmailTitle;

  /**
   * Assigned in showPasswordDialog and read by the confirm and cancel handlers; it stays null
   * until the first prompt is shown.
   */
  TextInputDialogFragment passwordDialog;

  /**
   * Cleared when the password prompt first appears, so reloads after the email or phone dialogs
   * rebind without prompting again.
   */
  private boolean firstLoad = true;

  /**
   * Starts empty and is never null. It is passed to the email dialog as the current address.
   */
  private String emailAddress = "";

  /**
   * Both flags start false, so before the first load either change button shows the verify message
   * instead of a dialog.
   */
  private boolean emailVerified;

  private boolean phoneVerified;

  @Keep
  public AccountDetailsController() {
    super(AccountDetailsActivity.class);
    layoutId = R.layout.fragment_account_details;
  }

  /**
   * Handles the change of the remember me switch  @param remember whether to remember the user
   */
  @OnCheckedChanged(R.id.account_remember_me)
  void onRememberMeChanged(final boolean remember)
  {
    AppContainer.getProfileService().setRememberMe(remember);
  }

  /**
   * Handles the change of the fingerprint switch  @param checked whether easy access is enabled
   */
  @OnCheckedChanged(R.id.account_fingerprint)
  void onFingerprint(final boolean checked) {
    // Easy access cannot be turned on while the current user has no stored PIN, so the switch is
    // reset and a dialog offers to create one. setChecked(false) re-enters this method with
    // checked false, which stores fingerprint as disabled and hides the change-PIN button.
    if (checked && TextUtils.isEmpty(AppContainer.getProfileService().getPin(AppContainer.getAuthService().getUserId()))) {
      mFingerprintSwitch.setChecked(false);

      final ConfirmDialogFragment pinDialog = ConfirmDialogFragment.newInstance(
          activity.getString(R.string.dialog_easy_access_title), activity.getString(R.string.dialog_easy_access_message),
          activity.getString(R.string.dialog_ok), activity.getString(R.string.dialog_cancel));

      // showNow shows the dialog synchronously, so getDialog already holds the AlertDialog whose
      // buttons are rewired next. Each replacement listener dismisses the dialog explicitly.
      pinDialog.showNow(activity.getSupportFragmentManager(), "pin_dialog");

      ((AlertDialog)pinDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> openCreatePin(pinDialog, view));
      ((AlertDialog)pinDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> dismissDialog(pinDialog, view));
    } else {
      AppContainer.getProfileService().setFingerprintEnabled(checked);
      mChangePinButton.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
  }

  private static void dismissDialog(final ConfirmDialogFragment pinDialog, final View view) {
    pinDialog.dismiss();
  }

  private void openCreatePin(final ConfirmDialogFragment pinDialog, final View view) {
    // PIN creation opens as a separate activity. The switch was already turned off above, so the
    // user must enable it again once a PIN exists.
    startActivity(PinActivity.createIntent(activity, PinMode.CREATE));
    pinDialog.dismiss();
  }

  @OnClick(R.id.account_change_pin)
  void onChangePinClick() {
    final String pin = AppContainer.getProfileService().getPin(AppContainer.getAuthService().getUserId());
    // A null or empty stored PIN opens PinActivity in CREATE mode; any other value opens it in
    // UPDATE mode.
    final PinMode mode = TextUtils.isEmpty(pin) ? PinMode.CREATE : PinMode.UPDATE;
    startActivity(PinActivity.createIntent(activity, mode));
  }

  @Override
  public void initViews(final View view) {
    super.initViews(view);

    title = activity.getString(R.string.account_label);
  }

  /**
   * Handles the click of the email change button   */
  @OnClick(R.id.account_email_change)
  void onEmailChangeClick() {
    // Email can be changed only after the phone is verified; otherwise an informational dialog is
    // shown and nothing is pushed.
    if (!phoneVerified) {
      MessageDialogFragment.newInstance(activity.getString(R.string.dialog_verify_phone_title),
          activity.getString(R.string.dialog_phone_verify_message))
          .show(activity.getSupportFragmentManager(), "confirm_dialog");
    } else {
      // The tag is also passed as the result, but handleDialogTag ignores result and decides only
      // by tag.
      handleDialogTag("TAG_CONFIRM_PASSWORD_FOR_EMAIL_DIALOG", "TAG_CONFIRM_PASSWORD_FOR_EMAIL_DIALOG");
    }
  }

  /**
   * Handle dialog result based on the tag of the initiating dialog.
   *
   * @param tag the tag of the dialog initiating the result
   */
  public void handleDialogTag(final String result, final String tag) {
    final RouterTransaction transaction;
    final Router router;

    // Result tags from the change-phone, change-email and verify-email dialogs mean the account
    // may have changed, so the details are reloaded. The two confirm tags push the matching dialog
    // controller with a fade. Any other tag is logged and ignored.
    switch (tag) {
      case "TAG_CHANGE_PHONE_DIALOG":
      case "TAG_CHANGE_EMAIL_DIALOG":
      case "TAG_VERIFY_EMAIL_DIALOG":
        activity.showLoadingDialog();
        loadAccountDetails();
      // Returning here skips the push at the end, because no transaction was built.
      return;

      case "TAG_CONFIRM_PASSWORD_FOR_EMAIL_DIALOG":
        // This dialog reports back to this controller with TAG_CHANGE_EMAIL_DIALOG, which lands in
        // the reload case above. It receives the current address and its verified flag.
        transaction = RouterTransaction.with(new EmailDialogController<>(emailDialogTitle, emailDialogContent, this,
            "TAG_CHANGE_EMAIL_DIALOG", AccountDetailsActivity.class, false, emailAddress, emailVerified))
            .pushChangeHandler(new FadeChangeHandler(false))
            .popChangeHandler(new FadeChangeHandler());
        router = getRouter();
      break;

      case "TAG_CONFIRM_PASSWORD_FOR_PHONE_DIALOG":
        // The phone dialog reports back with TAG_CHANGE_PHONE_DIALOG, which also leads to a
        // reload.
        transaction = RouterTransaction.with(
            new PhoneNumberDialogController(phoneNumberDialogTitle, phoneNumberDialogContent, this, "TAG_CHANGE_PHONE_DIALOG", AccountDetailsActivity.class, false))
            .pushChangeHandler(new FadeChangeHandler(false))
            .popChangeHandler(new FadeChangeHandler());
        router = getRouter();
      break;

      default:
        Timber.w("AccountDetailsController.onDialogResult called with an unrecognized dialog tag: " + tag);
        return;
    }

    // Only the two confirm cases reach this line, and both assign transaction and router.
    router.pushController(transaction);
  }

  @Override
  public void onDialogResult(final Object result, final String tag) {
    // The result is cast to String before the tag is checked, so a result of another type throws
    // ClassCastException here.
    handleDialogTag((String) result, tag);
  }

  @Override
  public void onViewBound(final View view) {
    super.onViewBound(view);

    // Every bind of the view reloads from the session. The loading dialog stays up until
    // bindAccountDetails or showGenericErrorDialog dismisses it.
    activity.showLoadingDialog();
    loadAccountDetails();
  }

  /**
   * Handles the click of the phone change button   */
  @OnClick(R.id.account_phone_change)
  void onPhoneChangeClick() {
    // This mirrors onEmailChangeClick: the phone can be changed only after the email is verified.
    if (!emailVerified) {
      MessageDialogFragment.newInstance(activity.getString(R.string.dialog_verify_email_title),
          activity.getString(R.string.dialog_email_verify_message))
          .show(activity.getSupportFragmentManager(), "confirm_dialog");
    } else {
      handleDialogTag("TAG_CONFIRM_PASSWORD_FOR_PHONE_DIALOG", "TAG_CONFIRM_PASSWORD_FOR_PHONE_DIALOG");
    }
  }

  /**
   * Handles the click of the change password card   */
  @OnClick(R.id.card_account_passwords)
  void cardAccountPassword_OnClick(final View view)
  {
    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing CreatePasswordActivity in the task and finishes
    // the activities above it, instead of stacking a second one.
    startActivity(new Intent(activity, CreatePasswordActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  /**
   * Handles the click of the personal information card   */
  @OnClick(R.id.card_account_person_info)
  void cardAccountPersonalInfo_OnClick(final View view)
  {
    final RouterTransaction transaction = RouterTransaction.with(new ProfileDetailsAccountDetailsController())
        .pushChangeHandler(new HorizontalChangeHandler())
        .popChangeHandler(new HorizontalChangeHandler());

    // The profile details screen is pushed onto this controller's router with a horizontal slide
    // both ways.
    getRouter().pushController(transaction);
  }

  /**
   * Handles the click of the security questions card   */
  @OnClick(R.id.card_account_security_questions)
  void cardAccountSecurityQuestions_OnClick(final View view)
  {
    final RouterTransaction transaction = RouterTransaction.with(new SecurityQuestionsAccountDetailsController())
        .pushChangeHandler(new HorizontalChangeHandler())
        .popChangeHandler(new HorizontalChangeHandler());

    // The security questions screen is pushed the same way as the personal information screen.
    getRouter().pushController(transaction);
  }

  private void goBack(final View view)
  {
    // Used by the generic error dialog, because the screen has no account data to show after a
    // failed load.
    activity.onBackPressed();
  }

  private void showPasswordDialog() {
    // Cleared before showing, so any later bindAccountDetails call skips the prompt.
    firstLoad = false;

    String username = AppContainer.getProfileService().getLogin();

    // Masks the username before showing it in the prompt
    if (username != null && username.length() > 4) {
      if (AppContainer.getAuthService().isPhoneNumber(username)) {
        username = "(xxx)xxx-" + username.substring(username.length() - 4);
      } else {
        username = username.substring(0, 1) + "xxxxx" + (username.contains("@") ? username.substring(username.indexOf("@")) : "");
      }
    }

    // String.format inserts the masked login into the pin_confirm_password text.
    passwordDialog = TextInputDialogFragment.newInstance(mPasswordString,
        String.format(activity.getString(R.string.pin_confirm_password), username), mPasswordString, mContinueString);

    // showNow makes getDialog non-null at once. Replacing the positive listener removes the
    // default dismiss, so the prompt stays open while the password is checked.
    passwordDialog.showNow(activity.getSupportFragmentManager(), "password_dialog");

    ((AlertDialog)passwordDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::confirmPasswordDialog);
    ((AlertDialog)passwordDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this::cancelPasswordDialog);
  }

  private void cancelPasswordDialog(final View view) {
    passwordDialog.dismiss();
    // Cancelling the prompt also leaves the account screen through a back press.
    activity.onBackPressed();
  }

  private void confirmPasswordDialog(final View view) {
    // The typed text is checked as the account password.
    changePassword(passwordDialog.getInputText());
  }

  private void changePassword(final String password) {
    // Does nothing if no prompt has been shown yet.
    if (passwordDialog == null) {
      return;
    }

    activity.showLoadingDialog();

    // On success, both the loading dialog and the prompt close. On failure, the prompt stays open
    // with the exception message shown as its input error.
    AppContainer.getAuthService().checkPassword(password, new GenericHandler() {
      @Override
      public void onSuccess() {
        activity.dismissDialog();
        passwordDialog.dismiss();
      }

      @Override
      public void onFailure(final Exception e) {
        activity.dismissDialog();
        passwordDialog.setInputError(e.getMessage());
      }
    });
  }

  private void loadAccountDetails() {
    // Results are delivered on the main thread so binding can update views. Errors go to the
    // generic error dialog.
    final Disposable subscription = session.getUser()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::bindAccountDetails, this::showGenericErrorDialog);

    // The subscription is kept in disposables, which collects this controller's open
    // subscriptions.
    disposables.add(subscription);
  }

  private void showGenericErrorDialog(final Throwable e) {
    Timber.e(e);

    // Closes the loading dialog opened before loadAccountDetails.
    activity.dismissDialog();

    final MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(activity.getString(R.string.dialog_generic),
        activity.getString(R.string.dialog_generic_message));

    dialogFragment.showNow(activity.getSupportFragmentManager(), "check_dialog");

    final AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();

    // The OK button takes the user back instead of leaving them on a screen with no data.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::goBack);
  }

  private void bindAccountDetails(final UserAccount account) {
    final String phoneNumber = account.getPhoneNumber();
    // The raw values, including null, are stored in the profile service before being adjusted for
    // display.
    AppContainer.getProfileService().setUserPhone(phoneNumber);

    final String email = account.getEmail();
    AppContainer.getProfileService().setUserEmail(email);

    // Boolean.TRUE.equals treats a null flag as not verified; the phone flag below is handled the
    // same way.
    final boolean emailVerified = Boolean.TRUE.equals(account.getEmailVerified());
    AppContainer.getProfileService().setUserEmailVerified(emailVerified);

    // A null email becomes an empty string for the label and for the email dialog.
    emailAddress = email == null ? "" : email;
    mVerifyTextView.setVisibility(emailVerified ? View.GONE : View.VISIBLE);

    // A missing phone number shows the account_phone_empty text instead.
    mPhoneTextView.setText(phoneNumber == null ? phoneEmpty : phoneNumber);
    mEmailTextView.setText(emailAddress);

    this.emailVerified = emailVerified;
    this.phoneVerified = Boolean.TRUE.equals(account.getPhoneNumberVerified());

    // setChecked fires the OnCheckedChanged handlers when the state actually changes, so these
    // lines call back into onRememberMeChanged and onFingerprint with the stored values.
    mRememberMeSwitch.setChecked(AppContainer.getProfileService().isRememberMe());
    mFingerprintSwitch.setChecked(AppContainer.getProfileService().isFingerprintEnabled());
    mChangePinButton.setVisibility(AppContainer.getProfileService().isFingerprintEnabled() ? View.VISIBLE : View.INVISIBLE);

    // Closes the loading dialog before the optional password prompt opens.
    activity.dismissDialog();

    // Only the first successful load prompts for the password.
    if (firstLoad) {
      showPasswordDialog();
    }
  }
}
