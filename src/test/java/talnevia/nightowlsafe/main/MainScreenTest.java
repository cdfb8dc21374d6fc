/*
 * Robolectric tests of the signed-in user's safes on the main screen. Each test starts a cloud
 * server in setUp and stops it in tearDown. Tests change safes straight on the server, through
 * SmallSafeService calls, SafeServer events or the cloud handle. They then steer the screen with
 * MainScreen's click, await and row helpers, and check both the views and what the server reports
 * back. The server must be running and the user signed in before any MainScreen is built, because
 * the screens load from them.
 */
package talnevia.nightowlsafe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.controllers.DeviceDetailsController;
import talnevia.nightowlsafe.controllers.DeviceHistoryController;
import talnevia.nightowlsafe.controllers.DeviceListController;
import talnevia.nightowlsafe.controllers.dialogs.TextInputDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.TextPromptDialogController;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;
import talnevia.nightowlsafe.stubs.SafeServer;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 5: the signed-in user's safes on the main screen, a safe's details, rename, remove and history. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Cloud handle from setUp. Tests use it to set a safe's battery and to feed a safe's events,
     * and tearDown stops it.
     */
    private SmallSafeServer cloud;
    /**
     * User fields as TestApp returns them. Index 3 is typed as the password that unlocks removal.
     */
    private String[] user;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        user = TestApp.signedInUser();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Calls the listener the layout would call at the end of a real swipe, read from its private
     * mListener field. Setting the refreshing state alone does not notify that listener.
     */
    private static void pullToRefresh(MainScreen screen) {
        SwipeRefreshLayout swipe = screen.view(R.id.swipeContainer);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /**
     * Opens the name prompt, types the name and confirms with the done action. It returns once the
     * details screen is on top again, so a caller that needs the new name shown still waits for
     * it.
     */
    private static void rename(MainScreen screen, String name) {
        screen.click(R.id.details_name_layout);
        screen.await(TextPromptDialogController.class);
        ((TextView) screen.view(R.id.text_validation)).setText(name);
        screen.menu(R.id.action_done);
        screen.await(DeviceDetailsController.class);
    }

    @Test
    public void listShowsTheSafesAsGridOrListFollowsTheServerOnRefreshAndKeepsLowBatteries() {
        MainScreen screen = new MainScreen();
        screen.await(DeviceListController.class);
        // The first load's spinner must stop before the empty layout is checked, so that the empty
        // state is judged on a finished load.
        TestApp.idleUntil(() -> !((SwipeRefreshLayout) screen.view(R.id.swipeContainer)).isRefreshing());
        assertEquals(View.VISIBLE, screen.view(R.id.devices_empty_layout).getVisibility());

        // A safe added on the server shows after the refresh button; its low battery is kept
        MainScreen.register("SN-A", "Attic");
        // A battery value of "0" is expected to count as low. After the refresh, the flag
        // SN-A.LowBatteryDetected must be stored in the BatteryCheck preferences.
        cloud.setBattery("SN-A", "0");
        screen.click(R.id.devices_refresh);
        assertEquals("Attic", MainScreen.text(screen.row(R.id.devices_recycler_view, 1, 0), R.id.device_name));
        // The time of the last event paints itself, so it shows only with a width of its own
        assertTrue(screen.row(R.id.devices_recycler_view, 1, 0).findViewById(R.id.device_last_event_time).getWidth() > 0);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE)
                .contains("SN-A.LowBatteryDetected"));

        // Switching to the grid must swap in a GridLayoutManager and still give the last-event
        // time a nonzero width, as in the list.
        screen.click(R.id.devices_grid);
        assertTrue(((RecyclerView) screen.view(R.id.devices_recycler_view)).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(screen.row(R.id.devices_recycler_view, 1, 0).findViewById(R.id.device_last_event_time).getWidth() > 0);

        // Pull to refresh follows a safe added, then one removed, on the server
        MainScreen.register("SN-B", "Cellar");
        pullToRefresh(screen);
        // The returned row is not used. The call reaches the list's second row, so SN-B has been
        // taken in before SN-A is deleted.
        screen.row(R.id.devices_recycler_view, 2, 1);
        // The delete goes straight to the service, as another client's would, so only the next
        // pull can drop SN-A. The first row must then be Cellar.
        MainScreen.call(new SmallSafeService().deleteDevice("SN-A"));
        pullToRefresh(screen);
        assertEquals("Cellar", MainScreen.text(screen.row(R.id.devices_recycler_view, 1, 0), R.id.device_name));
    }

    @Test
    public void detailsRenameThenRemoveOnlyAfterTheRightPassword() {
        MainScreen.register("SN-1", "Office");
        MainScreen screen = MainScreen.details();
        assertEquals("Office", ((TextView) screen.view(R.id.details_name)).getText().toString());
        assertEquals("SN-1", ((TextView) screen.view(R.id.details_serial)).getText().toString());

        rename(screen, "Study");
        // The shown name is polled because it may change after rename returns. The server's device
        // list must hold the new name too.
        TestApp.idleUntil(() -> "Study".equals(((TextView) screen.view(R.id.details_name)).getText().toString()));
        assertEquals("Study", MainScreen.devices().get(0).getSettings().getDeviceName());

        screen.click(R.id.details_remove);
        TextInputDialogFragment dialog = (TextInputDialogFragment)
                screen.activity.getSupportFragmentManager().findFragmentByTag("remove_dialog");
        TextInputLayout input = dialog.getDialog().findViewById(R.id.dialog_input_layout);
        // A wrong password must put an error on the input and leave the safe on the server. The
        // error is awaited rather than read at once.
        input.getEditText().setText("wrong-password");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> input.getError() != null);
        assertEquals(1, MainScreen.devices().size());

        // The same dialog stays open after the refusal, so the owner's password is typed into it.
        // Removal must bring back the list, whose refresh has to finish before the server is found
        // empty.
        input.getEditText().setText(user[3]);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.await(DeviceListController.class);
        TestApp.idleUntil(() -> !((SwipeRefreshLayout) screen.view(R.id.swipeContainer)).isRefreshing());
        assertEquals(0, MainScreen.devices().size());
    }

    @Test
    public void renameRefusedByTheServerShowsItsErrorAndKeepsTheName() {
        MainScreen.register("SN-2", "Garage");
        MainScreen screen = MainScreen.details();
        // Another phone of the user removes the safe meanwhile, so the cloud refuses the rename
        MainScreen.call(new SmallSafeService().deleteDevice("SN-2"));

        // The cloud no longer knows SN-2, so the rename must end in the generic API error toast,
        // with Garage still shown.
        rename(screen, "Shed");
        TestApp.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.activity.getString(R.string.error_apis_title), ShadowToast.getTextOfLatestToast());
        assertEquals("Garage", ((TextView) screen.view(R.id.details_name)).getText().toString());
    }

    @Test
    public void historyShowsTheEventsTheSafeMadeByKindNewestFirst() throws Exception {
        MainScreen.register("SN-H", "Hall");
        // SafeServer reports events for SN-H to the cloud, here two state events and then a low
        // battery.
        SafeServer safe = new SafeServer(cloud, "SN-H");
        safe.network = "Home";
        safe.event("opened");
        // Sleeping 1100 ms puts the two events at least a second apart, so closed is plainly newer
        // than opened.
        Thread.sleep(1100);
        safe.event("closed");
        safe.battery("0");

        MainScreen screen = MainScreen.details();
        screen.click(R.id.details_history);
        screen.await(DeviceHistoryController.class);
        ViewPager pager = screen.view(R.id.history_pager);
        List<String> status = new ArrayList<>();
        // Tab 0 must hold the two state events and tab 2 the battery one. Each tab is re-read
        // until its row count matches, because pages and rows fill in after the looper runs.
        TestApp.idleUntil(() -> historyRows(pager, 0, status) == 2);
        assertEquals("[Closed, Opened]", status.toString());
        pager.setCurrentItem(2);
        List<String> battery = new ArrayList<>();
        TestApp.idleUntil(() -> historyRows(pager, 2, battery) == 1);
        assertEquals("[Battery low]", battery.toString());
    }

    /** Reads the status texts of a history tab into `out`; returns their count. */
    private static int historyRows(ViewPager pager, int tab, List<String> out) {
        // idleUntil calls this repeatedly, so the list is cleared each time; without it, rows from
        // earlier polls would pile up.
        out.clear();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children, so the wanted page is found by
            // the position in its ViewPager.LayoutParams, a package-private field read by
            // reflection.
            if (page.getLayoutParams() instanceof ViewPager.LayoutParams
                    && ReflectionHelpers.<Integer>getField(page.getLayoutParams(), "position") == tab) {
                RecyclerView list = page.findViewById(R.id.history_recycler_view);
                // Rows are read in laid-out child order, which the assertions compare with newest
                // first.
                for (int r = 0; r < list.getChildCount(); r++) {
                    out.add(MainScreen.text(list.getChildAt(r), R.id.item_history_status));
                }
            }
        }
        return out.size();
    }
}
