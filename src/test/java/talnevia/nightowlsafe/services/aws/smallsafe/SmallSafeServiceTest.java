/*
 * Tests SmallSafeService against a local SmallSafeServer, calling it with blocking Rx calls on the
 * test thread. setUp tells the server which user each token belongs to, starts it, and puts its
 * URL in the "nowlsafe.api.url" system property before the service is built. tearDown clears that
 * property and the Rx hook, because both live for the whole JVM and other tests would inherit
 * them.
 */
package talnevia.nightowlsafe.services.aws.smallsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.stubs.SmallSafeServer;

@RunWith(RobolectricTestRunner.class)
public class SmallSafeServiceTest {
    private final SmallSafeServer server = new SmallSafeServer();
    private SmallSafeService service;

    @Before
    public void setUp() throws Exception {
        // Main-thread work goes to the trampoline, so anything observed on the Android main thread
        // reaches blockingGet on the calling thread without the looper being run.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every token maps to "owner"; the error test later maps them to null to get a refusal.
        server.users = token -> "owner";
        System.setProperty("nowlsafe.api.url", server.start());
        service = new SmallSafeService();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("nowlsafe.api.url");
        RxAndroidPlugins.reset();
    }

    @Test
    public void devicesComeWithTheirHistoryAndLowBatteryIsKept() {
        service.registerDevice("NS100", "Office").blockingFirst();
        server.reportEvent("NS100", "opened");
        server.setBattery("NS100", "0");

        List<Device> devices = service.getDevices().blockingGet();

        assertEquals(1, devices.size());
        assertEquals("Office", devices.get(0).getSettings().getDeviceName());
        assertEquals(1, devices.get(0).getEvents().getOpenedEvents().size());
        // A battery of "0" seen by getDevices is recorded under "<serial>.LowBatteryDetected" in
        // the "BatteryCheck" preferences.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE).contains("NS100.LowBatteryDetected"));

        // A rename keeps the record; a new battery clears it
        service.updateDevice("NS100", "Den").blockingGet();
        server.setBattery("NS100", "100");
        service.getDevices().blockingGet();
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE).contains("NS100.LowBatteryDetected"));
    }

    @Test
    public void errorBodiesAreUnwrappedToTheirMessage() {
        // An error body reaches the caller two causes deep: the blocking call's RuntimeException
        // wraps an exception holding the body's message, which wraps Retrofit's HttpException with
        // the status.
        try {
            service.updateDevice("NOT-MINE", "Name").blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals("device_not_found", e.getCause().getMessage());
            assertEquals(404, ((HttpException) e.getCause().getCause()).code());
        }
        server.users = token -> null;
        try {
            service.getUser().blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals("not authorized", e.getCause().getMessage());
        }
    }
}
