/*
 * Shows the user's devices in a RecyclerView that can switch between a two-column grid and a list,
 * and opens a details screen for the device that is tapped. loadDevices asks the session for
 * devices and pushes the result into devicesSubject; initViews subscribes showDevices to that
 * subject, so every emission redraws the screen. These emissions come from a load, a failed load
 * (as an empty list) or removeDevice. A tapped device goes into selectedDeviceSubject, which every
 * DeviceDetailsController created here shares. The chosen layout mode is read from and written
 * back to the profile service.
 */
package talnevia.nightowlsafe.controllers;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.qrcode.ScanActivity;
import talnevia.nightowlsafe.adapters.DeviceListAdapter;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.Device;
import talnevia.nightowlsafe.services.identity.AuthService;

import timber.log.Timber;

/**
 * The adapter reports taps through DeviceClickListener, which lands in onDeviceSelected.
 */
public class DeviceListController extends BaseController<MainActivity>
    implements DeviceListAdapter.DeviceClickListener {

    @BindView(R.id.devices_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.devices_empty_layout)
    LinearLayout mEmptyLayout;

    @BindView(R.id.devices_grid_layout)
    RelativeLayout mGridLayout;

    @BindView(R.id.detail_container)
    ViewGroup detailsContainer;

    @BindView(R.id.devices_grid)
    RadioButton mGridButton;

    @BindView(R.id.devices_list)
    RadioButton mListButton;

    /**
     * Holds the latest device list and replays it to new subscribers, so a list loaded before
     * initViews subscribes is still drawn; removeDevice edits its current value.
     */
    private BehaviorSubject<List<Device>> devicesSubject = BehaviorSubject.create();

    private DeviceListAdapter deviceAdapter;
    private AuthService authService;
    private List<Device> devices = new ArrayList<>();
    /**
     * Shared with each details controller; because it replays its latest value, a device emitted
     * just before the details controller is built reaches it at once.
     */
    private BehaviorSubject<Device> selectedDeviceSubject = BehaviorSubject.create();

    /**
     * True when the bound layout has the optional detail container (two-pane), set at the end of
     * initViews; it decides how details open.
     */
    private Boolean detailsShown = false;

    @Keep
    public DeviceListController() {
        super(MainActivity.class);
        layoutId = R.layout.fragment_device_list;
        setHasOptionsMenu(true);
    }

    public DeviceListController(AuthService authService) {
        this();
        this.authService = authService;
    }

    /**
     * doOnSubscribe hook; the Disposable argument is not used.
     */
    private void onLoadSubscribed(Disposable __) {
        setRefreshing(true);
    }

    private void showLoadError(Throwable throwable) {
        Timber.e(throwable);
        mEmptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        setRefreshing(false);
    }

    /**
     * The session hands over a raw ArrayList, which is forwarded to the subject without a type
     * check.
     */
    private void emitDevices(ArrayList devs) {
        devicesSubject.onNext(devs);
    }

    /**
     * A non-empty list shows the recycler and the grid/list toggle bar and hides the empty layout;
     * null or empty does the reverse. Either way the adapter receives the same list reference.
     */
    private void showDevices(List<Device> devs) {
        devices = devs;

        if(devs != null && !devs.isEmpty()) {
            mEmptyLayout.setVisibility(View.GONE);
            mGridLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mGridLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        deviceAdapter.setDevices(devs);

        setRefreshing(false);
    }

    /**
     * A failed fetch becomes an empty list, so the user sees the empty state through showDevices
     * rather than through showLoadError.
     */
    private void onDevicesError(Throwable error) {
        Timber.e(error);
        devicesSubject.onNext(new ArrayList<>());
    }

    private void loadDevices() {
        // The refreshing flag is set on subscribe and cleared in doFinally, so taps during a
        // running load start no second request.
        if (refreshing) {
            return;
        }

        // doFinally runs after success, error or disposal. The disposable joins the base class's
        // disposables so it can be cleared with the controller.
        Disposable disposable = session.getDevices()
                .doOnSubscribe(this::onLoadSubscribed)
                .doFinally(this::hideLoading)
                .subscribe(this::emitDevices, this::onDevicesError);

        disposables.add(disposable);
    }

    private void hideLoading() {
        setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    protected void onChangeStarted(ControllerChangeHandler changeHandler, ControllerChangeType changeType) {
        // The options menu is hidden while this screen is leaving and shown again on entry, when
        // the title is also refreshed.
        setOptionsMenuHidden(!changeType.isEnter);
        if (changeType.isEnter) {
            updateTitle();
        }
    }

    @Override
    public void onDeviceSelected(Device device) {
        // The device is emitted before the details controller is built, so the controller's
        // subscription gets it right away.
        selectedDeviceSubject.onNext(device);

        DeviceDetailsController detailsController =
                new DeviceDetailsController(this.selectedDeviceSubject);

        // In two-pane mode setRoot replaces whatever details controller the container held;
        // otherwise the details are pushed full screen with a horizontal slide both ways.
        if (detailsShown) {
            assert detailsContainer != null;
            getChildRouter(detailsContainer).setRoot(RouterTransaction.with(detailsController));
        } else {
            RouterTransaction detailsTransaction = RouterTransaction.with(detailsController)
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler());

            getRouter().pushController(detailsTransaction);
        }
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        // A load starts each time the view is bound.
        loadDevices();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        title = view.getContext().getString(R.string.device_label);

        deviceAdapter = new DeviceListAdapter(LayoutInflater.from(view.getContext()),
                this.devices, this);

        recyclerView.setAdapter(deviceAdapter);
        recyclerView.setHasFixedSize(true);

        // Calling the click handlers applies the layout manager and item layout and writes the
        // same mode back to the profile service; the radio button is then checked to match.
        RadioButton defaultView = AppContainer.getProfileService().isGridMode() ? mGridButton : mListButton;

        if (AppContainer.getProfileService().isGridMode()) {
            onGridClick();
        } else {
            onListClick();
        }

        defaultView.setChecked(true);

        // The subject replays its latest list, so this subscription also draws a list emitted
        // earlier.
        Disposable disposable = devicesSubject
                .subscribe(this::showDevices, this::showLoadError);

        disposables.add(disposable);

        // detailsContainer is bound optionally and is null in layouts without it.
        this.detailsShown = this.detailsContainer != null;
    }

    /**
     * Removes the first device whose serial equals the argument from the list held by the subject,
     * in place, then re-emits that list so showDevices redraws. If nothing matches, the unchanged
     * list is re-emitted. If nothing was ever emitted it returns early. Each device's serial must
     * be non-null for equals.
     */
    public void removeDevice(String serial) {
        List<Device> devs = devicesSubject.getValue();

        if (devs == null) {
            return;
        }

        for (Device dev : devs) {
            if (dev.getSerial().equals(serial)) {
                devs.remove(dev);
                break;
            }
        }

        devicesSubject.onNext(devs);
    }

    @OnClick(R.id.devices_add)
    void onAddClick(View v) {
        // Launched through the activity, so the scan result is delivered to the activity's
        // onActivityResult under request code 25, not to this controller.
        activity.startActivityForResult(ScanActivity.newIntent(activity), 25);
    }

    @OnClick(R.id.devices_grid)
    void onGridClick() {
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);

        deviceAdapter.setLayoutId(R.layout.view_device_grid);
        AppContainer.getProfileService().setGridMode(true);
    }

    @OnClick(R.id.devices_list)
    void onListClick() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        deviceAdapter.setLayoutId(R.layout.view_device_list);
        AppContainer.getProfileService().setGridMode(false);
    }

    @OnClick(R.id.devices_refresh)
    void onRefreshClick() {
        loadDevices();
    }

    @Override
    public void onRefresh() {
        loadDevices();
    }

    public void refreshDevices() {
        onRefresh();
    }
}
