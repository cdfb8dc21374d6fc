package talnevia.nightowlsafe.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.talnevia.nowlsafe.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talnevia.nightowlsafe.TestApp;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.DeviceDetailsController;
import talnevia.nightowlsafe.controllers.DeviceListController;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;

/** The signed-in main screen as the app opens it, and the steps the tests take on it. */
class MainScreen {
    final MainActivity activity;

    MainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Opens the details of the only safe of the list. */
    static MainScreen details() {
        MainScreen screen = new MainScreen();
        screen.await(DeviceListController.class);
        screen.row(R.id.devices_recycler_view, 1, 0).findViewById(R.id.device_card).performClick();
        screen.await(DeviceDetailsController.class);
        return screen;
    }

    /** Runs a call of the app's REST client (another phone of the same user) to its end. */
    static void call(Observable<?> request) {
        AtomicBoolean done = new AtomicBoolean();
        request.subscribe(r -> done.set(true), e -> done.set(true));
        TestApp.idleUntil(done::get);
    }

    /** The user's safes as the cloud now lists them. */
    static List<Device> devices() {
        List<List<Device>> out = new ArrayList<>();
        new SmallSafeService().getDevices().subscribe(d -> out.add(d));
        TestApp.idleUntil(() -> !out.isEmpty());
        return out.get(0);
    }

    static void register(String serial, String name) {
        call(new SmallSafeService().registerDevice(serial, name));
    }

    Controller top() {
        return activity.getTopController();
    }

    /** Waits until the given screen is on top. */
    <T extends Controller> T await(Class<T> screen) {
        TestApp.idleUntil(() -> screen.isInstance(top()) && top().getView() != null);
        return screen.cast(top());
    }

    <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        TestApp.idleUntil(() -> true);
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        TestApp.idleUntil(() -> true);
    }

    /** Waits until the list shows `count` rows, and returns the row at `index`. */
    View row(int listId, int count, int index) {
        TestApp.idleUntil(() -> {
            RecyclerView list = view(listId);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && (count == 0 || list.findViewHolderForAdapterPosition(index) != null);
        });
        RecyclerView list = view(listId);
        return count == 0 ? null : list.findViewHolderForAdapterPosition(index).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
