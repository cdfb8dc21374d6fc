/*
 * Shows simple message dialogs and turns error responses into user-facing text.
 * showErrorFromResponse strips quotes from the response first. The bare codes "41" and "40" clear
 * the saved device setup in AppPreferences and show a non-cancelable dialog whose OK returns to
 * MainActivity. Otherwise it extracts the token after "Error Code:", maps it to a string resource
 * and shows it with showMessageDialog. A code of "null" shows a no-internet toast instead. Both
 * dialog builders dismiss the shared loading dialog in AppUtils just before showing.
 */
package talnevia.nightowlsafe.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevia.nowlsafe.R;

import java.util.concurrent.Callable;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.services.AppPreferences;

public class DialogHelper {
    /**
     * Callables run by the OK button of the "41" and "40" dialogs. Both navigate to MainActivity,
     * and their return value is discarded.
     */
    private static Object returnToMainForCloud(Activity activity) {
        AppUtils.navigateToMain(activity);
        return 1;
    }
    private static Object returnToMainForPrevious(Activity activity) {
        AppUtils.navigateToMain(activity);
        return 1;
    }

    /**
     * Fills the dialog_signin_validation layout, putting the title in the view with id R.id.id and
     * the body in content. Back, an outside touch or OK all close it.
     */
    public static void showMessageDialog(Activity context, final String title, final String body) {
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signin_validation);
        ((TextView) dialog.findViewById(R.id.id)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(body);
        ((Button) dialog.findViewById(R.id.ok_validation_simple)).setOnClickListener((view) -> {
                    dialog.dismiss();
                }

        );

        // The loading dialog is closed just before this one appears, so a spinner is not left
        // running under the message.
        AppUtils.dismissLoadingDialog();

        dialog.show();
    }

    /**
     * setCancelable(false) means back and outside touches do nothing. Only OK closes the dialog,
     * and only after action.call() returns normally. If the action throws, the trace is printed
     * and the dialog stays open.
     */
    public static void showCancellableMessageDialog(Activity context, final String title, final String body, Callable action) {
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signin_validation);
        ((TextView) dialog.findViewById(R.id.id)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(body);
        ((Button) dialog.findViewById(R.id.ok_validation_simple)).setOnClickListener((view) ->
                {
                    try {
                        action.call();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        );

        AppUtils.dismissLoadingDialog();

        dialog.show();
    }


    /**
     * resultNumber picks the title: 3 or 32 use the cloud-registration title and any other value
     * leaves it empty. It also gates the NotAuthorizedException message, which is set only for 0.
     */
    public static void showErrorFromResponse(String body, Activity context, int resultNumber) {
        String message = "";
        String title = "";
        if (resultNumber == 3 || resultNumber == 32) {
            title = context.getString(R.string.adddev_error_title_cloud_regist);
        }
        // Removing both quote kinds lets a quoted JSON string from AppUtils.parseErrorCode compare
        // equal to the bare literals below.
        body = body.replace("\"", "");
        body = body.replace("'", "");

        String errorCode = "";
        if (!body.contains("Error Code:")) {
            AppPreferences prefs = AppContainer.getProfileService();
            // Only an exact "41" or "40" matches. In both cases the device name, SSID and pending
            // flag are cleared before the dialog shows, so they stay cleared even if OK is never
            // tapped.
            if (body.compareTo("41") == 0) {
                String otherMessage = context.getString(R.string.adddev_error_cloud_regist);
                String otherTitle = context.getString(R.string.adddev_error_title_cloud_regist);

                prefs.setDeviceName("");
                prefs.setDeviceSsid("");
                prefs.setPending(false);


                showCancellableMessageDialog(context, otherTitle, otherMessage,() -> returnToMainForCloud(context));
                return;
            } else if (body.compareTo("40") == 0) {
                String otherMessage = context.getString(R.string.adddev_error_previous_add);

                prefs.setDeviceName("");
                prefs.setDeviceSsid("");
                prefs.setPending(false);


                // Unlike the "41" case, this dialog uses the title chosen by resultNumber, which
                // may be empty.
                showCancellableMessageDialog(context, title, otherMessage,() -> returnToMainForPrevious(context));
                return;
            }else {
                // Text with neither the marker nor a known code is shown as it is.
                message = body;
            }
        } else {

            try {
                // Takes the text after the first "Error Code:" up to the next semicolon. For
                // example, "Failed (Error Code: CodeMismatchException; Request ID: r1)" gives
                // CodeMismatchException. If the marker ends the body, split drops the trailing
                // empty piece and error[1] throws. errorCode then stays "" and the body is shown
                // whole.
                String[] error = body.split("Error Code:");
                errorCode = error[1].split(";")[0].trim();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (errorCode.compareTo("NotAuthorizedException") == 0) {
                // For any other resultNumber the message stays "", and the dialog shows only the
                // title.
                if (resultNumber == 0) {
                    message = context.getString(R.string.sign_in_error_password);
                }
            } else if (errorCode.compareTo("UserNotFoundException") == 0) {
                message = context.getString(R.string.sign_in_error_username);
            } else if (errorCode.compareTo("UsernameExistsException") == 0) {
                message = context.getString(R.string.error_email_taken);
            } else if (errorCode.compareTo("InvalidParameterException") == 0) {
                message = context.getString(R.string.sign_in_error_username_missing);
            } else if (errorCode.compareTo("AliasExistsException") == 0) {
                message = context.getString(R.string.error_email_taken);
            } else if (errorCode.compareTo("CodeMismatchException") == 0) {
                message = context.getString(R.string.error_code_mismatch);
            } else if (errorCode.compareTo("ExpiredCodeException") == 0 || errorCode.compareTo("InternalErrorException") == 0) {
                message = context.getString(R.string.error_code_expired);
            } else if (errorCode.compareTo("UserNotFoundException") == 0) {
                message = context.getString(R.string.error_user_not_found);
            } else if (errorCode.compareTo("LimitExceededException") == 0 || errorCode.compareTo("TooManyRequestsException") == 0) {
                message = context.getString(R.string.error_limit_exceeded);
            } else if (errorCode.compareTo("UserNotConfirmedException") == 0) {
                message = context.getString(R.string.error_account_not_confirm);
            } else if (errorCode.compareTo("null") == 0 && body.contains("Connection timed out")) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                AppUtils.dismissLoadingDialog();
                System.out.println("fmi robin"+body);
                return;
            }else if (errorCode.compareTo("null") == 0 && body.contains("Read timed out")) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                AppUtils.dismissLoadingDialog();
                System.out.println("fmi robin"+body);
                return;
            } else if (errorCode.compareTo("null") == 0 && body.contains("Unable to resolve host")) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                AppUtils.dismissLoadingDialog();
                System.out.println("fmi robin"+body);
                return;
            }else if (errorCode.compareTo("null") == 0) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                AppUtils.dismissLoadingDialog();
                System.out.println("fmi robin"+body);
                return;
            } else {
                // Unrecognised codes show the whole cleaned body.
                message = body;
            }
        }


        showMessageDialog(context, title, message);
    }


}
