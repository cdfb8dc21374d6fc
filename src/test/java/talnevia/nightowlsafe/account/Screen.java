/*
 * Drives the account screens the way a user would: openAccount builds the main activity, goes
 * through settings to the account row, builds the started AccountDetailsActivity from its captured
 * intent and answers its password dialog. fillProfile and fillQuestions then type into the form
 * and pick list entries. Every view lookup goes through find, which prefers the top Conductor
 * controller's view over the activity's own hierarchy. Steps that may post work wait through
 * TestApp.idleUntil before the next step reads the screen. The dialog helpers see only the latest
 * dialog Robolectric recorded, so tapOk needs an alert dialog to be showing.
 */
package talnevia.nightowlsafe.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.conductor.Controller;
import com.talnevia.nowlsafe.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.PinActivity;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.AccountDetailsController;
import talnevia.nightowlsafe.controllers.SettingsController;
import talnevia.nightowlsafe.controllers.dialogs.SimpleListSelectorDialogController;

/** What the account tests do on a screen: open it as the app does, type, tap, and read dialogs. */
final class Screen {
    private Screen() {
    }

    /** Main screen, its settings menu, the account row; then the password the account screen asks. */
    static AccountDetailsActivity openAccount(String password) {
        // The activity is built from the app's own intent and taken through setup (create, start,
        // resume), so its menu and controllers exist before the menu item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        menu(main, R.id.action_settings);
        // The account row only exists in the settings controller's view, so the wait needs that
        // controller on top with its view inflated.
        await(main, SettingsController.class);
        tap(main, R.id.settings_account);
        // Robolectric does not launch a started activity by itself, so the intent is taken, its
        // target checked, and the activity built by hand with setup.
        Intent next = TestApp.awaitStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), next.getComponent().getClassName());
        AccountDetailsActivity account = Robolectric.buildActivity(AccountDetailsActivity.class, next).setup().get();
        await(account, AccountDetailsController.class);
        // The password is asked in an alert dialog, and the wait ends only when a showing alert
        // dialog has the input field to type into.
        TestApp.idleUntil(() -> dialog() != null && dialog().findViewById(R.id.dialog_input) != null);
        type(dialog(), R.id.dialog_input, password);
        tapOk();
        // A dialog still showing here would be taken by later dialog() calls as the one in front.
        TestApp.idleUntil(() -> dialog() == null);
        return account;
    }

    /** Fills the profile form, the country from the first row its list offers. */
    static void fillProfile(RoutedActivityBase screen, String... values) {
        int[] fields = {R.id.account_first_name, R.id.account_last_name, R.id.account_address_1,
                R.id.account_city, R.id.account_region, R.id.account_zip};
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
        // The country is not typed: tapping it opens a list selector and its first row is chosen.
        tap(screen, R.id.account_country);
        pickFirst(screen);
    }

    /** Takes for each question the first one its picker offers, and answers it "answer N". */
    static void fillQuestions(RoutedActivityBase screen) {
        int[] questions = {R.id.questions_1, R.id.questions_2, R.id.questions_3};
        int[] answers = {R.id.questions_answer_1, R.id.questions_answer_2, R.id.questions_answer_3};
        // The answers typed are "answer 0", "answer 1" and "answer 2", taken from the loop index.
        for (int i = 0; i < 3; i++) {
            tap(screen, questions[i]);
            pickFirst(screen);
            type(screen, answers[i], "answer " + i);
        }
    }

    /**
     * Waits for the selector, clicks row 0 of its list, then waits until the selector is off the
     * top, so the next step finds the form's views again.
     */
    private static void pickFirst(RoutedActivityBase screen) {
        await(screen, SimpleListSelectorDialogController.class);
        ((ListView) find(screen, R.id.pick_pop_up_list)).performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> !(screen.getTopController() instanceof SimpleListSelectorDialogController));
    }

    /** Types a PIN on the PIN screen's keypad. */
    static void enterPin(Activity pinScreen, String pin) {
        // keys[d] is the button of digit d, so '7' gives '7' - '0' = 7 and R.id.pin_7. A character
        // that is not a digit gives an index outside 0 to 9 and throws.
        int[] keys = {R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4,
                R.id.pin_5, R.id.pin_6, R.id.pin_7, R.id.pin_8, R.id.pin_9};
        for (char digit : pin.toCharArray()) {
            tap(pinScreen, keys[digit - '0']);
        }
    }

    /** The PIN screen the app just started. */
    static PinActivity awaitPinScreen(String mode) {
        Intent next = TestApp.awaitStartedActivity();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        // The mode is read from the "PinActivity.state" extra of the started intent.
        assertEquals(mode, next.getStringExtra("PinActivity.state"));
        return Robolectric.buildActivity(PinActivity.class, next).setup().get();
    }

    /**
     * Returns once the top controller is of the asked type and has a view, so callers can read its
     * views at once.
     */
    static <T extends Controller> T await(RoutedActivityBase activity, Class<T> screen) {
        TestApp.idleUntil(() -> screen.isInstance(activity.getTopController())
                && activity.getTopController().getView() != null);
        return screen.cast(activity.getTopController());
    }

    /** The view of the screen on top: the top controller's in a routed activity. */
    static <T extends View> T find(Activity activity, int id) {
        // Falls back to the activity's own hierarchy when the activity is not routed, has no top
        // controller, or that controller has no view yet.
        Controller top = activity instanceof RoutedActivityBase ? ((RoutedActivityBase) activity).getTopController() : null;
        return top != null && top.getView() != null ? top.getView().findViewById(id) : activity.findViewById(id);
    }

    static void tap(Activity activity, int view) {
        find(activity, view).performClick();
        TestApp.idleUntil(() -> true);
    }

    static void menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        TestApp.idleUntil(() -> true);
    }

    /**
     * Sets the text directly, with no key events, so only the field's text watchers see the
     * change.
     */
    static void type(Activity activity, int field, String text) {
        ((EditText) find(activity, field)).setText(text);
    }

    static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int view) {
        return ((TextView) find(activity, view)).getText().toString();
    }

    /** The alert dialog showing in front, or null. */
    static AlertDialog dialog() {
        // Only the latest dialog counts: an older one still showing behind it is not seen, and a
        // dialog that is not an alert, or is dismissed, gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Waits for a dialog with this message, then taps its positive button. */
    static void expectDialog(int message) {
        String expected = RuntimeEnvironment.getApplication().getString(message);
        // The dialog's message text must equal the string resource, so a dialog with any other
        // message keeps the wait going.
        TestApp.idleUntil(() -> dialog() != null && dialog().findViewById(android.R.id.message) != null
                && expected.equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        tapOk();
    }

    static void tapOk() {
        // With no alert dialog showing, dialog() is null and this call throws.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> true);
    }
}
