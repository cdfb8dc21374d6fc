/*
 * Checks form input for sign-up, confirmation codes and password changes, and maps authentication
 * error text to user messages. Each validate method stops at the first failing rule, shows one
 * error dialog through showErrorDialog and returns false. handleAuthError extracts the "Error
 * Code:" token and shows its message with the activity's showDoneDialog, wording some codes by
 * currentStep. Connectivity failures show a toast and close the activity's dialog instead.
 */
package talnevia.nightowlsafe.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;

import timber.log.Timber;

public class ValidationUtils{


    /**
     * Only an empty or whitespace-only code fails. A null code throws on trim.
     */
    public static Boolean validateCode(Activity activity, String code) {
        String title = activity.getString(R.string.dialog_error_code_title);

        boolean isOk = true;
        if (code.trim().compareTo("") == 0) {
            showErrorDialog(activity, title, activity.getString(R.string.error_missing_code));
            isOk = false;
        }
        return isOk;
    }

    /**
     * Checks run in order: code, password length, blank passwords, then equality. The length check
     * comes before the blank check, so six spaces pass length and then fail as blank. password2
     * gets no length check of its own but must equal password exactly.
     */
    public static Boolean validatePasswordChange(Activity activity, String code, String password, String password2) {
        String title = activity.getString(R.string.error_change_password);

        if (code.trim().compareTo("") == 0) {
            showErrorDialog(activity, title, activity.getString(R.string.error_missing_code));
            return false;
        }
        if (!validatePasswordLength(password, activity)) {
            return false;
        }

        if (password.trim().compareTo("") == 0 || password2.trim().compareTo("") == 0) {
            showErrorDialog(activity, title, activity.getString(R.string.error_missing_password));
            return false;
        }
        if (password.compareTo(password2) != 0) {
            showErrorDialog(activity, title, activity.getString(R.string.sign_up_error_passwords_match));
            return false;
        }
        return true;
    }

    /**
     * Counts raw characters, spaces included. The dialog always uses the change-password title,
     * even when called from validateSignUp.
     */
    private static Boolean validatePasswordLength(String password, Activity activity) {
        if (password.length() < 6) {
            showErrorDialog(activity, activity.getString(R.string.error_change_password), activity.getString(R.string.error_password_validation));
            return false;
        }
        return true;
    }

    /**
     * Only an AppCompatActivity can host the fragment. Other activities get no dialog but still
     * have the loading dialog dismissed. Any exception is swallowed.
     */
    public static void showErrorDialog(final Activity context, final String title, final String mensaje) {
        if (context == null) {
            return;
        }
        try {
            if (context instanceof AppCompatActivity) {
                MessageDialogFragment.newInstance(title, mensaje).show(((AppCompatActivity) context).getSupportFragmentManager(), "error_dialog");
            }
            AppUtils.dismissLoadingDialog();
        } catch (Exception ex) {

        }
    }

    /**
     * A null message does nothing. A DNS failure is checked before parsing, so it gets a toast
     * even when the text has no error code.
     */
    public static void handleAuthError(String ex, final AppActivityBase activity, String title, int currentStep) {
        if (ex == null) {
            return;
        }
        String message = "";
        boolean parsed = false;
        String errorCode = "";
        if(ex.contains("Unable to resolve host")){
            Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            activity.dismissDialog();
            return;
        }

        try {
            // For example, "x (Error Code: CodeMismatchException; Request ID: r1)" gives
            // CodeMismatchException. Without the marker, error[1] throws. Step 4 then shows the
            // raw text, and any other step shows the no-internet text, both in the done dialog
            // rather than a toast.
            String[] error = ex.split("Error Code:");
            errorCode = error[1].split(";")[0].trim();
            parsed = true;

        } catch (Exception e) {
            message = currentStep == 4 ? ex : activity.getString(R.string.error_no_internet);
        }

        if (parsed) {
            // Steps 0, 2 and 3 get their own wording. Any other step shows the raw text plus the
            // step, e.g. step 5 appends " Section: 5".
            if("NotAuthorizedException".equals(errorCode)){
                if (currentStep == 0) {
                    message = activity.getString(R.string.sign_in_error_password);
                } else if(currentStep==2){
                    message = activity.getString(R.string.error_email_not_confirmed);
                } else if (currentStep == 3) {
                    message = activity.getString(R.string.error_code_expired);
                } else {
                    message = ex + " Section: " + Integer.toString(currentStep);
                }

            }else if (errorCode.compareTo("UserNotFoundException") == 0) {
                message = activity.getString(R.string.sign_in_error_username);
            } else if (errorCode.compareTo("UsernameExistsException") == 0) {
                // The same text also appears as a toast, so the user sees it twice.
                message = activity.getString(R.string.error_email_taken);
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (errorCode.compareTo("InvalidParameterException") == 0) {
                // The same code gets different wording depending on whether the text contains
                // "there is no registered/verified".
                if(!ex.contains("there is no registered/verified")) {
                    message = activity.getString(R.string.sign_in_error_username_missing);
                }else{
                    message = activity.getString(R.string.error_account_not_confirm);
                }
            } else if (errorCode.compareTo("AliasExistsException") == 0) {
                message = activity.getString(R.string.error_email_taken);
            } else if (errorCode.compareTo("CodeMismatchException") == 0) {
                message = activity.getString(R.string.error_code_mismatch);
            } else if (errorCode.compareTo("ExpiredCodeException") == 0 || errorCode.compareTo("InternalErrorException") == 0) {
                message = activity.getString(R.string.error_code_expired);
            } else if (errorCode.compareTo("UserNotFoundException") == 0) {
                message = activity.getString(R.string.error_user_not_found);
            } else if (errorCode.compareTo("UsernameExistsException") == 0) {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                message = activity.getString(R.string.sign_up_error_already_exist);
            } else if (errorCode.compareTo("LimitExceededException") == 0 || errorCode.compareTo("TooManyRequestsException") == 0) {
                message = activity.getString(R.string.error_limit_exceeded);
            } else if (errorCode.compareTo("UserNotConfirmedException") == 0) {
                message = activity.getString(R.string.error_account_not_confirm);
            }else if (errorCode.compareTo("null") == 0 && ex.contains("Connection timed out")) {
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                Timber.w("fmi robin" + ex);
                return;
            }else if (errorCode.compareTo("null") == 0 && ex.contains("Read timed out")) {
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                Timber.w("fmi robin" + ex);
                return;
            } else if (errorCode.compareTo("null") == 0 && ex.contains("Unable to resolve host")) {
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                Timber.w("fmi robin" + ex);
                return;
            }else if (errorCode.compareTo("null") == 0) {
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                Timber.w("fmi robin" + ex);
                return;
            } else {
                // Any other code shows the raw error text.
                message = ex;
            }


        }
        // The title comes from the caller. The message may be "" when a branch above set nothing.
        activity.showDoneDialog(title, message);
    }

    /**
     * Unlike AppUtils.isValidEmail, there is no empty check here, so null throws.
     */
    public static boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Patterns.PHONE is loose: digits with spaces, dots or dashes, such as "555 0100", match.
     */
    public static boolean isValidPhone(CharSequence target) {
        return android.util.Patterns.PHONE.matcher(target).matches();
    }

    /**
     * The value must be non-blank and match either the phone or the email pattern before the
     * password is checked. The untrimmed value is matched, so a trailing space makes a valid
     * address fail with the format message.
     */
    public static Boolean validateSignUp(Activity activity, String emailOrPhone, String password) {
        String title = activity.getString(R.string.sign_up_label);

        if ("".equals(emailOrPhone.trim())) {
            showErrorDialog(activity, title, activity.getString(R.string.sign_up_error_missing_email_or_phone_number));
            return false;
        }

        if (!isValidPhone(emailOrPhone) && !isValidEmail(emailOrPhone)) {
            showErrorDialog(activity, title, activity.getString(R.string.sign_up_error_email_format));
            return false;
        }


        if ("".equals(password.trim())) {
            showErrorDialog(activity, title, activity.getString(R.string.sign_up_error_blank_pass));
            return false;
        }
        if (!validatePasswordLength(password, activity)) {

            return false;
        }
        return true;
    }


}
