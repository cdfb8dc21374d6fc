/*
 * Static helpers shared by screens: pulling the error code out of a server error payload, showing
 * and dismissing one app-wide loading dialog, returning to the main screen, probing connectivity
 * and checking email format. The loading dialog is kept in the static field loadingDialog.
 * showLoadingDialog dismisses any earlier one before replacing it, and dismissLoadingDialog closes
 * whichever was shown last. DialogHelper and ValidationUtils call dismissLoadingDialog before
 * showing their own messages.
 */
package talnevia.nightowlsafe.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevia.nowlsafe.R;

import java.net.InetSocketAddress;
import java.net.Socket;

import timber.log.Timber;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.dialogs.LoadingDialogFragment;

public class AppUtils {
  /**
   * Holds the dialog last created by showLoadingDialog. Nothing resets it after dismissal, so
   * later dismiss calls reach the same instance again.
   */
  public static LoadingDialogFragment loadingDialog;

  /**
   * Returns the JSON text of the error_code member, or the input unchanged when that member is
   * absent. Example: the text "{\"error_code\":41}", with its outer quotes and escaped quotes,
   * becomes {'error_code':41} and yields 41. A string value keeps its JSON quotes. Text that is
   * not a JSON object throws from the parse line, which has no catch.
   */
  public static String parseErrorCode(String result) {
    String out = result;
    // Checking length > 1 keeps a lone quote character from counting as both the opening and the
    // closing quote.
    if (out.length() > 1 && out.startsWith("\"") && out.endsWith("\"")) {
      out = out.substring(1, out.length() - 1);
    }
    out = out.replace("\\", "");
    // Single quotes still parse, because JsonParser reads in lenient mode.
    out = out.replace("\"", "'");
    // Keep only the 'error_code' entry of a payload that also carries a stack trace
    if (out.contains("errorMessage") && out.contains("stackTrace")) {
      try {
        // This cuts from the last 'error_code' key to the first closing brace after it and wraps
        // the result in braces, e.g. ...'error_code':'X'},... becomes {'error_code':'X'}. A
        // missing key or brace gives index -1, so substring throws and the method returns "Error".
        int index = out.indexOf("errorMessage");
        out = out.substring(index);
        index = out.lastIndexOf("'error_code'");
        out = "{" + out.substring(index);
        index = out.indexOf("}");
        out = out.substring(0, index) + "}";
      } catch (Exception ex) {
        return "Error";
      }
    }
    JsonObject jsonObject = new JsonParser().parse(out).getAsJsonObject();
    try {
      // get returns null when the member is missing, so toString throws. The empty catch then
      // leaves result as the original input.
      result = jsonObject.get("error_code").toString();
    } catch (Exception ex) {
    }
    return result;
  }

  /**
   * Any previous dialog is dismissed even when the context turns out unusable. A null context or
   * one that is not an AppCompatActivity returns null. Blank or whitespace-only text is passed to
   * showLoading as null. If show throws, the error is logged and the unshown dialog is still
   * returned.
   */
  @Deprecated
  public static LoadingDialogFragment showLoadingDialog(Activity context, String dialogText) {
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception ex) {
      }
    }
    if (context == null || !(context instanceof AppCompatActivity)) {
      return null;
    }

    loadingDialog = new LoadingDialogFragment();
    if (dialogText == null || dialogText.trim().compareTo("") == 0) {
      loadingDialog.showLoading(null);
    } else {
      loadingDialog.showLoading(dialogText);
    }
    try {
      loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "awsconfirmation_dialog");
    } catch (Exception ex) {
      Timber.e(ex);
      System.out.println("Leaked windows");
    }
    return loadingDialog;
  }

  /**
   * CLEAR_TOP brings an existing MainActivity forward by clearing the activities above it. The
   * calling activity is finished as well.
   */
  static void navigateToMain(Activity context) {
    Intent intent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
    context.finish();
  }

  /**
   * Makes a blocking network call of up to 2500 ms, a connection to the web port, since many
   * networks block ping; do not call on the main thread.
   */
  public static boolean isNetworkAvailable() {
    // try-with-resources closes the socket on every path. Any failure, including a timeout or an
    // unresolvable host, returns false.
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress("www.google.com", 80), 2500);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * The isEmpty check rejects null and "" before the pattern is applied.
   */
  public static boolean isValidEmail(CharSequence target) {
    return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  @Deprecated
  public static LoadingDialogFragment showDefaultLoadingDialog(Activity context) {
    return showLoadingDialog(context, context.getString(R.string.dialog_loading));
  }

  /**
   * An exception from dismiss is printed, not rethrown, so callers can invoke this whether or not
   * a dialog is showing.
   */
  @Deprecated
  public static void dismissLoadingDialog() {
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
      } catch (Exception ex) {
        System.out.println("Error dismissing dialog");
      }
    }

  }
}
