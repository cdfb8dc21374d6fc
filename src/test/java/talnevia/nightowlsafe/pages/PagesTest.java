/*
 * Robolectric tests of the informational screens: the web pages reached from settings and help,
 * the help QR scanner, the about screen with its licence list, and the tutorial ending in the PIN
 * choice. A test clicks through an activity and checks the Intent started next. opened() then
 * builds that activity from the same Intent, so the chain can continue. page() sums up a web page
 * screen as its title and the address its WebView loaded, so one string comparison checks both.
 */
package talnevia.nightowlsafe.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Controller;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talnevia.nowlsafe.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.AboutActivity;
import talnevia.nightowlsafe.activities.LicenseActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.PinActivity;
import talnevia.nightowlsafe.activities.ShowWebsiteActivity;
import talnevia.nightowlsafe.activities.TutorialActivity;
import talnevia.nightowlsafe.activities.qrcode.UrlScanActivity;
import talnevia.nightowlsafe.controllers.DeviceListController;
import talnevia.nightowlsafe.controllers.HelpController;
import talnevia.nightowlsafe.controllers.SettingsController;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

/** Issue 10: the web pages of settings and help, the help QR code, about and its licences, the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The Robolectric application, used to build intents, grant permissions and read Robolectric's
     * record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SmallSafeServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestApp.startCloud();
        TestApp.signedInUser();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The signed-in main screen with settings opened from its menu. */
    private MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        await(main, DeviceListController.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        await(main, SettingsController.class);
        // The record of started activities is cleared once settings is open, so the next Intent a
        // test takes is the one its own click caused.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static void await(MainActivity main, Class<? extends Controller> screen) {
        // A controller counts as ready only when it is on top and has built its view. Matching the
        // type alone could leave its views missing.
        TestApp.idleUntil(() -> screen.isInstance(main.getTopController()) && main.getTopController().getView() != null);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestApp.idleUntil(() -> true);
    }

    private static <T extends Activity> T opened(Class<T> screen) {
        // The Intent is checked against the expected class by name. The activity is then built
        // with that same Intent, so its extras reach it as they would on a device.
        Intent next = TestApp.awaitStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The web page screen that was opened: its title and the address its WebView was given. */
    private static String page() {
        ShowWebsiteActivity page = opened(ShowWebsiteActivity.class);
        WebView webView = page.findViewById(R.id.show_website_webview);
        return page.getSupportActionBar().getTitle() + " " + shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void settingsAndHelpRowsOpenTheirWebPages() {
        MainActivity main = settings();
        click(main, R.id.settings_product);
        assertEquals("Products https://company.example/product.html", page());
        click(main, R.id.settings_legal);
        assertEquals("Terms of Use https://company.example/pub/forms/software-app-end-user-agreement.html", page());

        click(main, R.id.settings_help);
        await(main, HelpController.class);
        click(main, R.id.row_account);
        assertEquals("Help https://support.vendor.example/", page());

        // The user follows a link, leaves the app and comes back: the page reached stays
        ActivityController<ShowWebsiteActivity> help = Robolectric.buildActivity(ShowWebsiteActivity.class, ShowWebsiteActivity.newIntent(app)).setup();
        WebView webView = help.get().findViewById(R.id.show_website_webview);
        webView.loadUrl("https://support.vendor.example/contact");
        help.pause().stop().restart().resume();
        assertEquals("https://support.vendor.example/contact", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void scannedHelpCodeOpensItsPageAndTextThatIsNotAUrlIsIgnored() {
        MainActivity main = settings();
        click(main, R.id.settings_help);
        await(main, HelpController.class);
        click(main, R.id.row_help);
        // The user's answer to the camera request
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UrlScanActivity scanner = opened(UrlScanActivity.class);
        // Opened from help, the scanner is expected to hide its add button.
        assertEquals(View.GONE, scanner.findViewById(R.id.scan_add).getVisibility());
        // The decoder's callback is taken from the barcode view's private callback field. Decoded
        // text can then be handed in without a camera.
        BarcodeCallback camera = ReflectionHelpers.getField(((DecoratedBarcodeView) scanner.findViewById(R.id.scan_view)).getBarcodeView(), "callback");

        // This text is not a URL. Nothing may be started, and the scanner must stay open for
        // another scan.
        camera.barcodeResult(new BarcodeResult(new Result("CS-03WFB-SW12345678A", null, null, BarcodeFormat.QR_CODE), null));
        TestApp.idleUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        // A URL must close the scanner and open the help page with that same address.
        camera.barcodeResult(new BarcodeResult(new Result("https://support.vendor.example/codes/42", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(scanner.isFinishing());
        assertEquals("Help https://support.vendor.example/codes/42", page());
    }

    @Test
    public void aboutShowsTheVersionAndTheLicencesListOpensEachPage() throws Exception {
        MainActivity main = settings();
        click(main, R.id.settings_about);
        AboutActivity about = opened(AboutActivity.class);
        // The version line must be the word Version followed by the package's versionName.
        assertEquals("Version " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        click(about, R.id.about_libraries);
        LicenseActivity licences = opened(LicenseActivity.class);
        String[] names = app.getResources().getStringArray(R.array.oss_package_names);
        RecyclerView list = licences.findViewById(R.id.license_list);
        // The row at position 2 is awaited because the list binds its rows after layout, and that
        // row is clicked below.
        TestApp.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // There must be one row per name in oss_package_names.
        assertEquals(names.length, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(names[2], ((TextView) row.findViewById(R.id.license_name)).getText().toString());

        row.performClick();
        assertEquals("Apache License 2.0 https://www.apache.org/licenses/LICENSE-2.0", page());
    }

    @Test
    public void tutorialPagesEndInThePinChoiceThatOpensPinCreation() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, TutorialActivity.newIntent(app)).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        Set<String> titles = new HashSet<>();
        // Three pages. On pages 0 and 1 the done button is invisible and next moves on; on page 2
        // it is visible. Titles are collected from every child page in each round, because the
        // pager keeps neighbours built.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.getCurrentItem());
            for (int c = 0; c < pager.getChildCount(); c++) {
                titles.add(((TextView) pager.getChildAt(c).findViewById(R.id.tutorial_title)).getText().toString());
            }
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, tutorial.findViewById(R.id.tutorial_done).getVisibility());
            if (i < 2) {
                click(tutorial, R.id.tutorial_next);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Welcome", "Stay informed", "Share access")), titles);

        click(tutorial, R.id.tutorial_done);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_pin_layout).getVisibility());
        // Choosing to enable a PIN must first start the main screen, which opened() takes and
        // builds. After it comes PinActivity, with CREATE as its state extra.
        click(tutorial, R.id.tutorial_pin_enable);
        opened(MainActivity.class);
        Intent pin = TestApp.awaitStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("CREATE", pin.getStringExtra("PinActivity.state"));
    }
}
