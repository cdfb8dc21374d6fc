/*
 * Robolectric tests of a safe's guest list and its e-mail and push notification settings. setUp
 * starts a cloud server and creates one user to be the guest. It then signs in the owner and
 * registers SN-G, named Loft, so the safe is registered while the owner is signed in. Tests walk
 * from the details screen through MainScreen's helpers and check the result on screen. Where the
 * server is the point, they read it back through guests() or a fresh screen.
 */
package talnevia.nightowlsafe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.bluelinelabs.conductor.Controller;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.controllers.AddGuestUserController;
import talnevia.nightowlsafe.controllers.DeviceDetailsController;
import talnevia.nightowlsafe.controllers.DeviceGuestUsersController;
import talnevia.nightowlsafe.controllers.EmailNotificationsController;
import talnevia.nightowlsafe.controllers.MobileNotificationsController;
import talnevia.nightowlsafe.models.Contact;
import talnevia.nightowlsafe.models.Invitee;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 6: a safe's guests, and its e-mail and push notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SafeSettingsTest {
    /**
     * Switch ids looked up on both the e-mail and the push screen, so each screen must contain all
     * five.
     */
    private static final int[] SWITCHES = {R.id.mobile_notification_open, R.id.mobile_notification_touch,
            R.id.mobile_notification_movement, R.id.mobile_notification_battery, R.id.mobile_notification_wifi};
    private SmallSafeServer cloud;
    /**
     * Index 2 is used as this user's e-mail, and indexes 1 and 3 to sign in as them.
     */
    private String[] guest;
    private String[] owner;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        guest = TestApp.newUser();
        owner = TestApp.signedInUser();
        MainScreen.register("SN-G", "Loft");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * The list is returned right after MainScreen.call. The size checks therefore depend on that
     * call finishing the request before it returns.
     */
    private static List<Invitee> guests() {
        List<Invitee> out = new ArrayList<>();
        MainScreen.call(new SmallSafeService().getGuests("SN-G").doOnNext(out::addAll));
        return out;
    }

    /**
     * Finds the dialog by fragment tag and clears any earlier error, so the caller can wait for a
     * new one. It then types the password and confirms. The input is returned so the caller can
     * watch its error.
     */
    private static TextInputLayout passwordDialog(MainScreen screen, String tag, String password) {
        DialogFragment dialog = (DialogFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(tag);
        TextInputLayout input = dialog.getDialog().findViewById(R.id.dialog_input_layout);
        input.setError(null);
        input.getEditText().setText(password);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return input;
    }

    @Test
    public void ownerInvitesOneGuestWhoShowsPendingAndRemovesItAfterThePassword() {
        MainScreen screen = MainScreen.details();
        screen.click(R.id.details_guest);
        screen.await(DeviceGuestUsersController.class);
        // The guest list loads after the screen opens, so the empty state is awaited before the
        // add button is used.
        TestApp.idleUntil(() -> screen.view(R.id.guests_empty_layout).getVisibility() == View.VISIBLE);

        screen.click(R.id.guests_add);
        screen.await(AddGuestUserController.class);
        ((TextView) screen.view(R.id.add_guest_name)).setText("Ann");
        ((TextView) screen.view(R.id.add_guest_email)).setText(guest[2]);
        screen.menu(R.id.action_done);
        screen.await(DeviceGuestUsersController.class);
        View row = screen.row(R.id.guests_recycler_view, 1, 0);
        assertEquals("Ann", MainScreen.text(row, R.id.guest_user_name));
        // An invited guest who has not joined yet shows the pending text where the e-mail would
        // be.
        assertEquals(screen.activity.getString(R.string.guest_user_pending), MainScreen.text(row, R.id.guest_user_email));

        // Only one guest: the add button shows the limit instead of the invitation screen
        screen.click(R.id.guests_add);
        DialogFragment limit = (DialogFragment) screen.activity.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        assertEquals(screen.activity.getString(R.string.guest_users_allowed),
                ((TextView) limit.getDialog().findViewById(android.R.id.message)).getText().toString());
        limit.dismiss();
        assertTrue(screen.top() instanceof DeviceGuestUsersController);

        // Edit mode reveals each row's delete button, which opens the remove_user_dialog password
        // prompt.
        screen.menu(R.id.action_edit);
        screen.row(R.id.guests_recycler_view, 1, 0).findViewById(R.id.guest_user_delete).performClick();
        TextInputLayout input = passwordDialog(screen, "remove_user_dialog", "wrong-password");
        TestApp.idleUntil(() -> input.getError() != null);
        // The wrong password must leave the guest on the server. The owner's password then removes
        // it, and the empty state returns.
        assertEquals(1, guests().size());
        passwordDialog(screen, "remove_user_dialog", owner[3]);
        TestApp.idleUntil(() -> screen.view(R.id.guests_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, guests().size());
    }

    @Test
    public void aGuestOfTheSafeSeesNoGuestsEntry() {
        // The owner adds the guest on the server first, then the guest signs in; blockingGet waits
        // for that before the details screen is built as the guest.
        MainScreen.call(new SmallSafeService().addGuest("SN-G", new Contact("Ann", guest[2])));
        AppContainer.getAuthService().authenticate(guest[1], guest[3]).blockingGet();

        MainScreen screen = MainScreen.details();
        assertEquals(screen.activity.getString(R.string.device_details_guest),
                ((TextView) screen.view(R.id.details_role)).getText().toString());
        assertEquals(View.GONE, screen.view(R.id.details_guest).getVisibility());
    }

    @Test
    public void eachEmailAndPushSwitchSavedReadsBackAsTheSameSwitchAfterAReload() {
        checkSwitches(R.id.details_email_notification, EmailNotificationsController.class);
        checkSwitches(R.id.details_mobile_notification, MobileNotificationsController.class);
    }

    /** Turns each switch off alone, saves, and checks a freshly loaded screen shows just that one off. */
    private static void checkSwitches(int entry, Class<? extends Controller> settings) {
        MainScreen screen = open(entry, settings);
        // Five rounds. With off = 2, for example, switches 0, 1, 3 and 4 are saved on and switch 2
        // off, and the reloaded screen must show exactly that. A save that crossed two switches
        // therefore fails in some round.
        for (int off = 0; off < SWITCHES.length; off++) {
            for (int i = 0; i < SWITCHES.length; i++) {
                ((SwitchCompat) screen.view(SWITCHES[i])).setChecked(i != off);
            }
            screen.menu(R.id.action_done);
            screen.await(DeviceDetailsController.class);

            // A new details and settings screen is opened, so the values read come from what was
            // saved, not from the views just set. The same screen is used to set the next round.
            screen = open(entry, settings);
            for (int i = 0; i < SWITCHES.length; i++) {
                assertEquals("switch " + i + " with " + off + " off", i != off,
                        ((SwitchCompat) screen.view(SWITCHES[i])).isChecked());
            }
        }
    }

    /**
     * Each call builds a fresh details screen and waits until the given settings controller is
     * ready.
     */
    private static MainScreen open(int entry, Class<? extends Controller> settings) {
        MainScreen screen = MainScreen.details();
        screen.click(entry);
        screen.await(settings);
        return screen;
    }
}
