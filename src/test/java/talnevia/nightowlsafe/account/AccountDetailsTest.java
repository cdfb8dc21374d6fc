/*
 * Drives the account screen against a local SmallSafeServer for a user that setUp signs up,
 * confirms and signs in, and checks each edit both on screen and in the server's stored account.
 * The cases cover profile and security questions, and e-mail and phone changes gated on a verified
 * phone and a confirmation code. They also cover a password change, the remember-me and
 * fingerprint toggles with the PIN they need, and PIN updates that fall back to the account
 * password after three misses. The Screen helpers do the tapping, typing and dialog checks.
 */
package talnevia.nightowlsafe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talnevia.nightowlsafe.account.Screen.awaitPinScreen;
import static talnevia.nightowlsafe.account.Screen.enterPin;
import static talnevia.nightowlsafe.account.Screen.expectDialog;
import static talnevia.nightowlsafe.account.Screen.await;
import static talnevia.nightowlsafe.account.Screen.find;
import static talnevia.nightowlsafe.account.Screen.menu;
import static talnevia.nightowlsafe.account.Screen.tap;
import static talnevia.nightowlsafe.account.Screen.text;
import static talnevia.nightowlsafe.account.Screen.type;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.talnevia.nowlsafe.R;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import talnevia.nightowlsafe.activities.PinActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.activities.auth.CreatePasswordActivity;
import talnevia.nightowlsafe.controllers.AccountDetailsController;
import talnevia.nightowlsafe.controllers.ProfileDetailsAccountDetailsController;
import talnevia.nightowlsafe.controllers.SecurityQuestionsAccountDetailsController;
import talnevia.nightowlsafe.controllers.dialogs.EmailDialogController;
import talnevia.nightowlsafe.controllers.dialogs.PhoneNumberDialogController;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 7: the account screen, opened from Settings, shows the account and edits it; its toggles and the app PIN. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {
    private SmallSafeServer cloud;
    /**
     * Holds {userName, phone, e-mail, password} from TestApp.signedInUser and is read by index:
     * user[0] keys the server's account, user[3] is the password.
     */
    private String[] user;

    @Before
    public void setUp() throws Exception {
        // startCloud sets the API URL property, so it runs before signedInUser makes any account
        // calls.
        cloud = TestApp.startCloud();
        user = TestApp.signedInUser();
    }

    @After
    public void tearDown() {
        // Each test gets its own server, stopped here.
        cloud.stop();
    }

    @Test
    public void accountShowsTheUserAndSavesAProfileAndSecurityQuestionsThatReadBack() {
        AccountDetailsActivity screen = Screen.openAccount(user[3]);
        assertEquals(user[2], text(screen, R.id.account_email));
        assertEquals(user[1], text(screen, R.id.account_phone));

        String[] values = {"Jane", "Doe", "1 Main St", "Springfield", "IL", "12345"};
        tap(screen, R.id.card_account_person_info);
        await(screen, ProfileDetailsAccountDetailsController.class);
        Screen.fillProfile(screen, values);
        menu(screen, R.id.action_done);
        await(screen, AccountDetailsController.class);
        // Reads the server's stored copy directly, so the check fails unless the done item
        // actually saved.
        assertEquals("Springfield", cloud.account(user[0]).getAsJsonObject("address").get("locality").getAsString());

        tap(screen, R.id.card_account_person_info);
        await(screen, ProfileDetailsAccountDetailsController.class);
        // The reopened form fills in later, so the test polls until the zip, the last value typed,
        // reads "12345" before it checks the other fields.
        TestApp.idleUntil(() -> text(screen, R.id.account_zip).equals("12345"));
        assertEquals(values[0] + values[2], text(screen, R.id.account_first_name) + text(screen, R.id.account_address_1));
        // Country is never typed, so it must hold the first entry of countries_list.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.countries_list)[0],
                text(screen, R.id.account_country));
        screen.onBackPressed();

        // Each question picker leaves out the questions already taken
        await(screen, AccountDetailsController.class);
        tap(screen, R.id.card_account_security_questions);
        await(screen, SecurityQuestionsAccountDetailsController.class);
        Screen.fillQuestions(screen);
        menu(screen, R.id.action_done);
        await(screen, AccountDetailsController.class);
        // fillQuestions is expected to choose the first three entries of security_questions in
        // order, answering "answer 0" to "answer 2". The stored array must match them index by
        // index.
        String[] all = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.security_questions);
        for (int i = 0; i < 3; i++) {
            JsonObject saved = cloud.account(user[0]).getAsJsonArray("securityQuestions").get(i).getAsJsonObject();
            assertEquals(all[i], saved.get("question").getAsString());
            assertEquals("answer " + i, saved.get("answer").getAsString());
        }
    }

    @Test
    public void anEmailChangeNeedsAVerifiedPhoneAndTheRightCodeThenThePhoneChangesTheSameWayAndBothSignIn() {
        // The sign-up code went to the phone, so the pool holds the phone verified and the e-mail not
        assertTrue(cloud.account(user[0]).get("phoneNumberVerified").getAsBoolean());
        assertFalse(cloud.account(user[0]).get("emailVerified").getAsBoolean());
        // The test relies on cloud.account returning the stored object itself, so this edit
        // changes what the app is told next. With the flag cleared, the e-mail change must stop at
        // the phone-verify dialog.
        cloud.account(user[0]).addProperty("phoneNumberVerified", false);
        tap(Screen.openAccount(user[3]), R.id.account_email_change);
        Screen.expectDialog(R.string.dialog_phone_verify_message);

        cloud.account(user[0]).addProperty("phoneNumberVerified", true);
        // A fresh account screen, opened after the flag is set back, so the change reads the phone
        // as verified.
        AccountDetailsActivity screen = Screen.openAccount(user[3]);
        tap(screen, R.id.account_email_change);
        await(screen, EmailDialogController.class);
        // The shared validation field must switch to an e-mail keyboard for this dialog.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((EditText) find(screen, R.id.text_validation)).getInputType());
        // The done item starts the edit; the edit's own done item sends the new address
        menu(screen, R.id.action_done);
        type(screen, R.id.text_validation, "new-" + user[2]);
        View actionBar = screen.findViewById(androidx.appcompat.R.id.action_mode_bar);
        // Clicked inside the action-mode bar, because this done item belongs to the edit's action
        // mode and not to the screen's menu.
        actionBar.findViewById(R.id.action_done).performClick();
        // The server records each code it issues, so its appearance shows that the change request
        // arrived.
        TestApp.idleUntil(() -> cloud.confirmationCode(user[0], "email") != null);
        String code = cloud.confirmationCode(user[0], "email");
        // Picks a code that cannot match the issued one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(screen, R.id.text_validation, code.equals("000000") ? "111111" : "000000");
        menu(screen, R.id.action_done);
        TextInputLayout field = find(screen, R.id.text_validation_layout);
        TestApp.idleUntil(() -> field.getError() != null);
        // The wrong code raises an error on the field and leaves the stored e-mail unchanged.
        assertEquals(user[2], cloud.account(user[0]).get("email").getAsString());
        type(screen, R.id.text_validation, code);
        menu(screen, R.id.action_done);
        await(screen, AccountDetailsController.class);
        TestApp.idleUntil(() -> text(screen, R.id.account_email).equals("new-" + user[2]));
        // The new address must now sign in with the unchanged password.
        assertTrue(AppContainer.getAuthService().authenticate("new-" + user[2], user[3]).blockingGet());

        // A random number from +15551000000 to +15559999998: 1000000 plus an int from 0 to
        // 8999998.
        String phone = "+1555" + (1000000 + (int) (Math.random() * 8999999));
        tap(screen, R.id.account_phone_change);
        await(screen, PhoneNumberDialogController.class);
        // substring(2) drops "+1", so "+15551234567" is typed as "5551234567". The check below
        // expects the full number back on screen.
        type(screen, R.id.text_validation, phone.substring(2));
        menu(screen, R.id.action_done);
        TestApp.idleUntil(() -> cloud.confirmationCode(user[0], "phone_number") != null);
        type(screen, R.id.text_validation, cloud.confirmationCode(user[0], "phone_number"));
        menu(screen, R.id.action_done);
        await(screen, AccountDetailsController.class);
        TestApp.idleUntil(() -> text(screen, R.id.account_phone).equals(phone));
        assertTrue(AppContainer.getAuthService().authenticate(phone, user[3]).blockingGet());
    }

    @Test
    public void aPasswordChangeNeedsTheCurrentPasswordThenTheNewOneSignsIn() {
        // The password card leaves the account screen, so the test follows the started intent into
        // CreatePasswordActivity.
        tap(Screen.openAccount(user[3]), R.id.card_account_passwords);
        Intent next = TestApp.awaitStartedActivity();
        assertEquals(CreatePasswordActivity.class.getName(), next.getComponent().getClassName());
        CreatePasswordActivity screen = Robolectric.buildActivity(CreatePasswordActivity.class, next).setup().get();
        // Paired with message by index: the wrong current password must show
        // sign_in_error_password and keep the screen open; the right one must show the success
        // message.
        String[] current = {"wrong-one", user[3]};
        int[] message = {R.string.sign_in_error_password, R.string.forgot_password_change_success};
        for (int i = 0; i < 2; i++) {
            type(screen, R.id.create_password_current, current[i]);
            type(screen, R.id.create_password_new, "secret2");
            type(screen, R.id.create_password_confirm, "secret2");
            tap(screen, R.id.create_password_save);
            Screen.expectDialog(message[i]);
        }
        // Only the successful change finishes the screen.
        assertTrue(screen.isFinishing());
        assertTrue(AppContainer.getAuthService().authenticate(user[1], "secret2").blockingGet());
    }

    private static boolean checked(Activity screen, int id) {
        return ((SwitchCompat) find(screen, id)).isChecked();
    }

    /** Opens the PIN check and answers it with this PIN. */
    private static PinActivity check(String pin) {
        // Builds PinActivity in CHECK mode and enters the PIN, so the result code shows whether
        // the stored PIN matches.
        PinActivity screen = Robolectric.buildActivity(PinActivity.class,
                PinActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), PinActivity.PinMode.CHECK)).setup().get();
        enterPin(screen, pin);
        return screen;
    }

    @Test
    public void togglesAreKeptAndFingerprintFirstHasAPinCreatedThatMustMatchItsConfirmation() {
        AccountDetailsActivity screen = Screen.openAccount(user[3]);
        tap(screen, R.id.account_remember_me);
        // Fingerprint tapped before any PIN exists: the easy-access dialog appears and the switch
        // stays off.
        tap(screen, R.id.account_fingerprint);
        expectDialog(R.string.dialog_easy_access_message);
        assertTrue(!checked(screen, R.id.account_fingerprint));

        PinActivity pin = awaitPinScreen("CREATE");
        // A first entry and then a mismatched confirmation, which shows pin_match_message. A
        // matching third entry then finishes the screen, so the first entry is kept.
        enterPin(pin, "1234");
        enterPin(pin, "4321");
        expectDialog(R.string.pin_match_message);
        enterPin(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // With a PIN now set, the same tap turns fingerprint on and shows the change-PIN row.
        tap(screen, R.id.account_fingerprint);
        assertEquals(View.VISIBLE, find(screen, R.id.account_change_pin).getVisibility());
        // A new instance must show both switches on, so they were stored and not only toggled on
        // the screen.
        AccountDetailsActivity again = Screen.openAccount(user[3]);
        assertTrue(checked(again, R.id.account_remember_me) && checked(again, R.id.account_fingerprint));
        assertEquals(Activity.RESULT_OK, shadowOf(check("1234")).getResultCode());
    }

    @Test
    public void aPinChangesAfterTheOldPinOrAfterThreeMissesAndTheAccountPassword() {
        AccountDetailsActivity screen = Screen.openAccount(user[3]);
        // With no PIN yet, change-PIN opens in CREATE mode, and the same PIN entered twice creates
        // it.
        tap(screen, R.id.account_change_pin);
        PinActivity pin = awaitPinScreen("CREATE");
        enterPin(pin, "1234");
        enterPin(pin, "1234");

        tap(screen, R.id.account_change_pin);
        // With a PIN set it opens in UPDATE mode: the old PIN, then the new PIN and its
        // confirmation.
        pin = awaitPinScreen("UPDATE");
        enterPin(pin, "1234");
        enterPin(pin, "5678");
        enterPin(pin, "5678");
        assertTrue(pin.isFinishing());

        tap(screen, R.id.account_change_pin);
        pin = awaitPinScreen("UPDATE");
        // The PIN is now 5678, so 1234 misses, and each of the first two misses shows
        // pin_invalid_message.
        for (int miss = 0; miss < 2; miss++) {
            enterPin(pin, "1234");
            expectDialog(R.string.pin_invalid_message);
        }
        enterPin(pin, "1234");
        // The third miss asks for the account password in a dialog instead.
        TestApp.idleUntil(() -> Screen.dialog() != null && Screen.dialog().findViewById(R.id.dialog_input) != null);
        AlertDialog password = Screen.dialog();
        type(password, R.id.dialog_input, "wrong-one");
        // A wrong password keeps the dialog open and puts an error on its field.
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextInputLayout field = password.findViewById(R.id.dialog_input_layout);
        TestApp.idleUntil(() -> field.getError() != null);
        type(password, R.id.dialog_input, user[3]);
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The right password closes the dialog, and the PIN screen then takes a new PIN and its
        // confirmation.
        TestApp.idleUntil(() -> !password.isShowing());
        enterPin(pin, "9012");
        enterPin(pin, "9012");
        assertTrue(pin.isFinishing());
        // The new PIN must pass a separate CHECK screen.
        assertEquals(Activity.RESULT_OK, shadowOf(check("9012")).getResultCode());
    }
}
