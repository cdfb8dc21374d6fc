/*
 * Hosts the app's main screen: a Conductor router inside this activity shows a device list as its
 * root and pushes other controllers, such as settings, on top of it. onCreate builds one reusable
 * snackbar, wires the toolbar, attaches the router with a change listener that keeps the up arrow,
 * titles and snackbar margins in step with the top controller, then registers for push and fetches
 * the user account. Outside callers reach the top device list through onDeviceRemoved and
 * onDeviceStatusChanged, and dialog broadcasts are received only between onResume and onPause. The
 * snackbar must exist before any of these paths call showSnackbar, so onCreate has to run first.
 */
package talnevia.nightowlsafe.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.talnevia.nowlsafe.R;

import timber.log.Timber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.DeviceListController;
import talnevia.nightowlsafe.controllers.ProfileDetailsController;
import talnevia.nightowlsafe.controllers.SettingsController;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.DeviceStatus;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.services.google.notifications.DialogNotificationReceiver;
import talnevia.nightowlsafe.services.identity.AuthService;

public class MainActivity extends RoutedActivityBase implements ActionBarHost {

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindString(R.string.dialog_email_title)
    String emailDialogTitle;
    @BindString(R.string.dialog_change_email_text2)
    String emailDialogContent;
    private String userId;

    private Snackbar snackbar;
    private String deviceListTag = "device_list_fragment_tag";
    private AuthService authService;
    private final DialogNotificationReceiver notificationReceiver = new DialogNotificationReceiver(this);
    /**
     * Starts as an already-disposed placeholder, so onDestroy can test it without a null check
     * even if requestSession never assigned a real subscription.
     */
    private Disposable disposable = Disposables.disposed();

    /**
     * FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK makes this activity the root
     * of a fresh task, so any activities left from before are removed from the back stack.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private void onSnackbarDiscard(View view) {
        snackbar.dismiss();
    }

    private static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Runs on the main thread after getUser succeeds; the email is stored in the profile service
     * every time, and the snackbar is raised only when the account reports the email as not
     * verified.
     */
    private void handleSession(final UserAccount session) {
        AppContainer.getProfileService().setUserEmail(session.getEmail());
        if (!session.getEmailVerified()) {
            showSnackbar(getString(R.string.device_verify_email));
        }
    }

    /**
     * When topOnly is true all margins are zeroed; otherwise the snackbar gets the small activity
     * margin on both sides and the snackbar_position offset at the bottom. The change listener
     * passes false only for the device list and settings screens.
     */
    private void setSnackbarMargins(boolean topOnly) {
        View view = snackbar.getView();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (topOnly) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(
                    getResources().getDimensionPixelOffset(R.dimen.activity_margin_small),
                    0,
                    getResources().getDimensionPixelOffset(R.dimen.activity_margin_small),
                    getResources().getDimensionPixelOffset(R.dimen.snackbar_position));
        }

        // Setting the params back on the view is what applies the changed margins.
        view.setLayoutParams(params);
    }

    private void requestSession() {
        // The result is observed on the main thread because handleSession touches the snackbar;
        // errors are only logged. The subscription is kept so onDestroy can dispose it.
        disposable = awsService.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSession, MainActivity::logError);
    }

    // External point of entry to show device has been deleted
    public void onDeviceRemoved(String uid) {
        // Only a device list on top is updated in place; on any other screen the snackbar is still
        // shown.
        Controller screen = getTopController();
        if (screen instanceof DeviceListController) {
            ((DeviceListController) screen).removeDevice(uid);
        }
        showSnackbar(getString(R.string.push_remove_safe));
    }

    // External point of entry to show device has changed status
    public void onDeviceStatusChanged(DeviceStatus status) {
        Controller screen = getTopController();
        if (screen instanceof DeviceListController) {
            ((DeviceListController) screen).refreshDevices();
        }
        // A battery value of exactly "0" triggers the warning; any other string, including an
        // empty one, or none, is ignored.
        if ("0".equals(status.getBattery())) {
            showSnackbar(String.format(getString(R.string.push_named_low_battery), status.getLastUpdate()));
        }
    }

    /**
     * Reuses the single snackbar built in onCreate, so a new message replaces the text of one
     * already showing; it stays until its discard action is tapped, because its duration is
     * indefinite.
     */
    public void showSnackbar(String message) {
        snackbar.setText(message);
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 25 with RESULT_OK refreshes a visible device list and shows the
        // new-safe message; every other result is passed to the base class.
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            if (getTopController() instanceof DeviceListController) ((DeviceListController) getTopController()).refreshDevices();
            showSnackbar(getString(R.string.push_new_safe));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiresAuth = true;
        setContentView(R.layout.activity_coductor_host_app_bar);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Binding has to come before setSupportActionBar, which needs the toolbar field filled.
        ButterKnife.bind(this);

        // The LENGTH_LONG given to make is overridden by setDuration, so the snackbar never hides
        // by itself; the discard action, which calls onSnackbarDiscard, is what dismisses it.
        snackbar = Snackbar.make(container, "", Snackbar.LENGTH_LONG)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.push_discard, (v) -> onSnackbarDiscard(v));

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (layout != null) {
            layout.setBackgroundResource(R.drawable.bg);
        }

        authService = AppContainer.getAuthService();

        // attachRouter with savedInstanceState restores the controller stack after recreation,
        // which is why the root is set below only when none exists.
        router = Conductor.attachRouter(this, container, savedInstanceState);

        router.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
            @Override
            public void onChangeStarted(final Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
                if (actionBar != null) {
                    // The up arrow is hidden on the device list and profile details screens and
                    // shown on every other controller.
                    actionBar.setDisplayHomeAsUpEnabled(!(to instanceof DeviceListController)
                            && !(to instanceof ProfileDetailsController));
                }

                if (to instanceof BaseController) {
                    ((BaseController) to).updateTitle();
                }
            }

            @Override
            public void onChangeCompleted(final Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
                // The title is set both when the change starts and again once it completes.
                if (to instanceof BaseController) {
                    ((BaseController) to).updateTitle();
                }
                MainActivity.this.setSnackbarMargins(!(to instanceof DeviceListController)
                        && !(to instanceof SettingsController));
            }
        });

        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new DeviceListController(authService)));
        }

        // Push registration and endpoint sync run only when the AWS client singleton exists;
        // otherwise the activity carries on without them.
        AWSMobileClient awsInstance = AWSMobileClient.getInstance();
        if (awsInstance != null) {
            awsInstance.getPushClient().registerDevice();
            AWSMobileClient.getInstance().syncPushEndpoint(this, true);
        }

        requestSession();

        // The PIN screen is opened in CREATE mode when a PIN is turned on but not yet created.
        if (AppContainer.getProfileService().isPinSetForCognitoLogin()) {
            Intent intent = PinActivity.createIntent(this, PinActivity.PinMode.CREATE);
            startActivity(intent);
        }

        // Cleared on every create; the failing paths in PinActivity set it to the user id before
        // signing out.
        AppContainer.getProfileService().setCognitoLogin(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelInactivityTimer();
        // Disposes the getUser subscription only if it is still active, so its callback cannot
        // reach the snackbar after destruction.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is pushed with fade transitions for both push and pop; super is still called
        // for every item and its return value is passed on.
        if (item.getItemId() == R.id.action_settings) {
            RouterTransaction transaction = RouterTransaction.with(new SettingsController())
                    .pushChangeHandler(new FadeChangeHandler())
                    .popChangeHandler(new FadeChangeHandler());

            router.pushController(transaction);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so dialog broadcasts are handled only while
        // this activity is in the foreground and the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        userId = AppContainer.getAuthService().getUserPool().getCurrentUser().getUserId();

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(notificationReceiver, new IntentFilter("safe.dialog.notifications"));
    }
}
