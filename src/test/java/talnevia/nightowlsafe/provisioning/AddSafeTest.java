/*
 * Robolectric tests of adding a safe and of moving a known safe to another Wi-Fi. A SafeServer
 * answers for the safe, a cloud server runs alongside it, and Robolectric shadows drive the
 * phone's Wi-Fi and connectivity. setUp points the app at the safe through the nowlsafe.device.url
 * property, lists four networks in the scan and joins the phone to Home. provision() walks the add
 * flow until sending the home network ends in success or an error. Every wait goes through
 * await(), which joins whatever network the app last enabled. That way the flow's moves between
 * the safe's network and the home network happen as on a device.
 */
package talnevia.nightowlsafe.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.qrcode.ScanActivity;
import talnevia.nightowlsafe.activities.qrcode.SerialNumberActivity;
import talnevia.nightowlsafe.controllers.DeviceDetailsController;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceConnectionProfileController;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceConnectionProfileSuccessController;
import talnevia.nightowlsafe.controllers.provisioning.AddDevicePickDeviceController;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceSetDeviceNameController;
import talnevia.nightowlsafe.controllers.provisioning.AddDeviceSetUpNotificationsController;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;
import talnevia.nightowlsafe.stubs.SafeServer;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/**
 * Adding a safe and moving it to another Wi-Fi, against the safe's and the cloud's stand-ins.
 * The phone's Wi-Fi is Robolectric's shadows; like Android, the test joins the phone to the
 * network the app enables, and hands decoded QR text to the scanner's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSafeTest {
    /**
     * The serial that is scanned, sent in intents and registered.
     * typedSerialMustHaveTheSerialFormat uses it as the accepted form.
     */
    private static final String SERIAL = "CS-03WFB-SW12345678A";
    private final WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    private final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    private SmallSafeServer cloud;
    private SafeServer safe;
    /**
     * Network id that await() last joined the phone to. It stays -1 until the app first enables a
     * network.
     */
    private int joined = -1;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        safe = new SafeServer(cloud, SERIAL);
        // The safe's address must be set before any add-flow screen is built, because those
        // screens talk to the safe.
        System.setProperty("nowlsafe.device.url", safe.start());
        // The networks the safe can reach, with their passwords. The wrong-password test expects
        // the safe to join nothing when the password does not match.
        safe.networksInRange.put("Home", "home-pass");
        safe.networksInRange.put("Office", "office-pass");
        TestApp.signedInUser();
        AWSMobileClient.initialize(RuntimeEnvironment.getApplication()); // as the splash does at launch
        // The user's answers to the camera and location requests
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // provision() asserts that the safe list holds exactly one entry, the safe's SSID. So
        // neither the open Cafe network nor the secured Home and Office may appear there.
        shadowOf(wifi).setScanResults(Arrays.asList(scan(safe.ssid(), "[ESS]"), scan("Home", "[WPA2-PSK-CCMP][ESS]"),
                scan("Office", "[WPA2-PSK-CCMP][ESS]"), scan("Cafe", "[ESS]")));
        // The phone starts on Home, as it would be before the flow moves it to the safe's network.
        join("Home");
    }

    @After
    public void tearDown() {
        safe.stop();
        cloud.stop();
    }

    @Test
    public void scannedSafeIsProvisionedNamedAndListed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.findViewById(R.id.devices_add).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(25, scan.requestCode);

        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        BarcodeCallback camera = ReflectionHelpers.getField(((DecoratedBarcodeView) scanner.findViewById(R.id.scan_view)).getBarcodeView(), "callback");
        // The decoded serial goes straight to the scanner's callback, read from the barcode view's
        // private callback field.
        camera.barcodeResult(new BarcodeResult(new Result(SERIAL, null, null, BarcodeFormat.QR_CODE), null));
        Intent addFlow = TestApp.awaitStartedActivity();
        // FORWARD_RESULT makes the add flow's result go to the main screen that started the
        // scanner, not to the scanner.
        assertTrue((addFlow.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        AddDeviceActivity add = provision(addFlow, "Home", "home-pass");
        // Sending Home with its right password must leave the safe joined to Home.
        assertEquals("Home", safe.network);
        click(add, R.id.adddev_success_but);
        await(() -> add.getTopController() instanceof AddDeviceSetDeviceNameController);
        ((EditText) add.findViewById(R.id.text_validation)).setText("Garage");
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(() -> add.getTopController() instanceof AddDeviceSetUpNotificationsController);
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(add::isFinishing);
        // The flow must end with RESULT_OK, the code the main screen then receives.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Android hands the add flow's result on to the main screen
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, null);
        RecyclerView list = main.findViewById(R.id.devices_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Garage", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void knownSafeIsMovedToAnotherNetwork() {
        register();
        safe.network = "Home";
        // The safe is registered, on Home and reported online, so the details screen offers
        // configuring it again.
        cloud.deviceOnline(SERIAL, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = main.findViewById(R.id.devices_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_card).performClick();
        await(() -> main.getTopController() instanceof DeviceDetailsController && main.getTopController().getView() != null);
        main.getTopController().getView().findViewById(R.id.details_configure).performClick();

        AddDeviceActivity add = provision(TestApp.awaitStartedActivity(), "Office", "office-pass");
        // Re-sending a network to a known safe must show the reconfigure success text. Its button
        // closes the flow, leaving the safe on Office.
        assertEquals(add.getString(R.string.adddev_add_reconfigure_success), ((TextView) add.findViewById(R.id.end_adddev)).getText().toString());
        click(add, R.id.adddev_success_but);
        assertTrue(add.isFinishing());
        assertEquals("Office", safe.network);
    }

    @Test
    public void cloudCheckGivesUpWhenTheSafeNeverConnects() {
        // A wrong home password: the safe cannot join, so the cloud never sees it (5 retries, 3 s apart)
        AddDeviceActivity add = provision(AddDeviceActivity.createIntent(RuntimeEnvironment.getApplication(), SERIAL), "Home", "wrong");
        // With the wrong password the safe joins no network, and the flow must end in the
        // done_dialog with the confirmation-failed text.
        assertNull(safe.network);
        assertEquals(add.getString(R.string.adddev_error_cfg_confirmation_failed), dialogText(add, "done_dialog"));
    }

    @Test
    public void namingIsRefusedWithTheCloudsMessageOrTheNetworkError() {
        register();
        TestApp.signedInUser();
        AddDeviceActivity add = provision(AddDeviceActivity.createIntent(RuntimeEnvironment.getApplication(), SERIAL), "Home", "home-pass");
        click(add, R.id.adddev_success_but);
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        // The cloud's refusal is shown as received, device_already_registered, and the naming
        // screen stays on top.
        assertEquals("device_already_registered", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertTrue(add.getTopController() instanceof AddDeviceSetDeviceNameController);

        // The first dialog is kept so the next one can be told apart from it. With the cloud
        // stopped, the retry must raise a new, showing dialog and stay on the naming screen.
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.dismiss();
        cloud.stop();
        shadowOf(add).clickMenuItem(R.id.action_done);
        await(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(add.getTopController() instanceof AddDeviceSetDeviceNameController);
    }

    @Test
    public void rescanFindsASafeSwitchedOnAfterTheFirstScan() {
        // The first scan holds only Home, so the safe list is hidden.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]")));
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, AddDeviceActivity.createIntent(RuntimeEnvironment.getApplication(), SERIAL)).setup().get();
        click(add, R.id.add_device_continue);
        click(add, R.id.mobile_data_next);
        // the first scan found no safe
        await(() -> add.findViewById(R.id.add_device_list_layout) != null && add.findViewById(R.id.add_device_list_layout).getVisibility() == View.GONE);

        // The rescan adds the safe's network, which must then be the first entry.
        shadowOf(wifi).setScanResults(Arrays.asList(scan(safe.ssid(), "[ESS]"), scan("Home", "[WPA2-PSK-CCMP][ESS]")));
        click(add, R.id.add_device_rescan);
        assertEquals(safe.ssid(), ((ScanResult) list(add, AddDevicePickDeviceController.class).getItemAtPosition(0)).SSID);
    }

    @Test
    public void typedSerialMustHaveTheSerialFormat() {
        SerialNumberActivity typing = Robolectric.buildActivity(SerialNumberActivity.class, SerialNumberActivity.newIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        // The first two values each differ from SERIAL by one character. They must raise the
        // serial dialog and start nothing. SERIAL itself must start the add flow carrying it as
        // the serial extra.
        for (String serial : new String[]{"CS-05WFB-SW12345678A", "CS-03WFB-SW1234Z678A", SERIAL}) {
            ((EditText) typing.findViewById(R.id.serial)).setText(serial);
            click(typing.findViewById(R.id.serial_continue));
            if (serial.equals(SERIAL)) {
                assertEquals(SERIAL, TestApp.awaitStartedActivity().getStringExtra("AddDeviceActivity.serial"));
            } else {
                assertEquals(typing.getString(R.string.dialog_serial_number), dialogText(typing, "confirm_dialog"));
                ((DialogFragment) typing.getSupportFragmentManager().findFragmentByTag("confirm_dialog")).dismiss();
                assertNull(shadowOf(typing).getNextStartedActivity());
            }
        }
    }

    /**
     * Walks the add flow from its first screen to the end of sending the home network: the
     * success screen, or an error. Only safes' networks are offered as the safe's Wi-Fi.
     */
    private AddDeviceActivity provision(Intent intent, String home, String password) {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        click(add, R.id.add_device_continue);
        click(add, R.id.mobile_data_next);
        ListView safes = list(add, AddDevicePickDeviceController.class);
        // Exactly one safe may be offered, the safe's SSID, out of the four scanned networks.
        assertEquals(1, safes.getCount());
        assertEquals(safe.ssid(), ((ScanResult) safes.getItemAtPosition(0)).SSID);
        pick(safes, 0);

        ListView homes = list(add, AddDeviceConnectionProfileController.class);
        // Picking the safe makes the app enable its network, and await() joins the phone to it.
        // contains is used because WifiInfo can report the SSID in quotes.
        await(() -> wifi.getConnectionInfo().getSSID().contains(safe.ssid()));
        for (int i = 0; i < homes.getCount(); i++) {
            if (((ScanResult) homes.getItemAtPosition(i)).SSID.equals(home)) pick(homes, i);
        }
        DialogFragment dialog = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("password_dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_input)).setText(password);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending the password ends either on the success screen or in the done_dialog, so the
        // wait accepts both.
        await(() -> add.getTopController() instanceof AddDeviceConnectionProfileSuccessController
                || add.getSupportFragmentManager().findFragmentByTag("done_dialog") != null);
        return add;
    }

    /** The signed-in user's safe, named Garage. */
    private void register() {
        AtomicBoolean registered = new AtomicBoolean();
        // The flag is set in the subscriber. await() polls it, running the main looper between
        // checks, until the registration reports back.
        new SmallSafeService().registerDevice(SERIAL, "Garage").subscribe(r -> registered.set(true));
        await(registered::get);
    }

    private ListView list(AddDeviceActivity add, Class<?> screen) {
        // The wait covers three things: the right controller on top, its view built, and at least
        // one list entry. A caller reading the list straight away would otherwise see nothing.
        await(() -> screen.isInstance(add.getTopController()) && add.getTopController().getView() != null
                && ((ListView) add.getTopController().getView().findViewById(R.id.add_device_list)).getCount() > 0);
        return add.getTopController().getView().findViewById(R.id.add_device_list);
    }

    private void pick(ListView list, int position) {
        // The item view comes from the adapter because performItemClick needs one, and the list
        // may not have laid it out. The position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The condition is already true, so this is a single pass of await(). It joins any newly
        // enabled network and idles the main looper once.
        await(() -> true);
    }

    private void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private void click(View view) {
        view.performClick();
        await(() -> true);
    }

    private static String dialogText(androidx.fragment.app.FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // A capabilities string of [ESS] alone marks an open network, and [WPA2-PSK-CCMP] a
        // secured one. That is how the safe's and Cafe's entries differ from Home and Office.
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 2437;
        return result;
    }

    /** The phone is on the given Wi-Fi: its connection info, its active network and the callbacks. */
    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The connection info carries the SSID with a completed supplicant state, so the phone
        // reads as connected to it.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The extra info holds the SSID in quotes, the form Android gives there.
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        for (String field : new String[]{"mTypeName", "mSubtypeName", "mReason"}) {
            // The type name is written as WIFI through reflection, matching the TYPE_WIFI given
            // above. The other two fields are given empty strings.
            ReflectionHelpers.setField(network, field, field.equals("mTypeName") ? "WIFI" : "");
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The callbacks are copied first, because one may register or unregister others while
        // being told. Each gets a Network built from the SSID's hash, so the same SSID always
        // gives the same Network.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(ssid.hashCode()));
        }
    }

    /** Runs the main looper, the phone following the network the app enabled, until the condition holds (30 s at most). */
    private void await(BooleanSupplier condition) {
        // 600 passes with a 50 ms sleep each make the 30 s in the failure message; looper work
        // adds to that.
        for (int i = 0; i < 600; i++) {
            Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
            // Each time the app enables an id other than the one last joined, the phone joins that
            // configuration's SSID with its quotes stripped. Each enabled network is therefore
            // joined once.
            if (enabled != null && enabled.first != joined) {
                joined = enabled.first;
                join(shadowOf(wifi).getWifiConfiguration(joined).SSID.replace("\"", ""));
            }
            // The looper is idled after any join, so network callbacks and queued work run before
            // the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of ending the wait silently.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 30 s");
    }
}
