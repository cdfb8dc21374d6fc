/*
 * Runs the settings menu inside the main activity: each row opens another screen, and the sign-out
 * row asks for confirmation before ending the session. Account and about start activities with
 * FLAG_ACTIVITY_CLEAR_TOP, and help is added to this router as a controller. Products and legal
 * start the website activity and hand a Website holding a title and page address to the shared
 * EventBus. During sign-out a loading dialog is shown. On success the stored session is cleared
 * and the app restarts at the start screen; on failure a generic error appears.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.AboutActivity;
import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.ShowWebsiteActivity;
import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.ConfirmDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.models.Website;
import talnevia.nightowlsafe.models.smallsafe.StatusResponse;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SettingsController extends BaseController<MainActivity> {
    /**
     * The shared default EventBus instance rather than a private one.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Keep
    public SettingsController() {
        super(MainActivity.class);
        layoutId = R.layout.fragment_settings;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        title = activity.getString(R.string.settings_label);
    }


    @OnClick(R.id.settings_account) public void rowAccountOnClick(View view) {
        // setFlags replaces any flags on the intent with FLAG_ACTIVITY_CLEAR_TOP, so an account
        // screen already in the task is brought forward rather than stacked again.
        startActivity(new Intent(activity, AccountDetailsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @OnClick(R.id.settings_help) public void rowHelpOnClick(View view) {

        // Help stays inside this activity as a new controller with the given change handlers; the
        // transaction goes to getRouter().pushController.
        RouterTransaction transaction = RouterTransaction.with(new HelpController())
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler())
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler());
        getRouter().pushController(transaction);

    }

    @OnClick(R.id.settings_product) public void rowProductsOnClick(View view) {
        startActivity(ShowWebsiteActivity.newIntent(activity));
        // The intent carries no page: the Website with the products title and address goes to
        // eventBus.postSticky after the activity is started.
        eventBus.postSticky(new Website(activity.getString(R.string.settings_products), "https://company.example/product.html"));
    }

    @OnClick(R.id.settings_about) public void rowAboutOnClick(View view) {
        startActivity(new Intent(activity, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @OnClick(R.id.settings_legal) public void onLegalClick(){
        startActivity(ShowWebsiteActivity.newIntent(activity));
        eventBus.postSticky(new Website(activity.getString(R.string.terms_title), "https://company.example/pub/forms/software-app-end-user-agreement.html"));
    }

    @OnClick(R.id.settings_log_out) public void rowSignOutOnClick() {

        // Display a yes/no confirmation dialog
        final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(activity.getString(R.string.settings_logout_title),
                activity.getString(R.string.settings_logout_message),
                activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no));
        confirmDialog.showNow(activity.getSupportFragmentManager(), "logout_dialog");

        // Handle if the user did want to sign out
        ((AlertDialog) confirmDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((v) -> onSignOutConfirmed(confirmDialog, v));
    }

    /**
     * The user confirmed the sign out; sign out and close the dialog.
     */
    private void onSignOutConfirmed(ConfirmDialogFragment confirmDialog, View v) {
        // Sign-out starts before the dismiss; its subscription is held in disposables, not by the
        // dialog.
        signOut();
        confirmDialog.dismiss();
    }

    /**
     * The sign out was successful, and the user is returned to the start screen.
     */
    private void onSignOutSuccess(StatusResponse statusResponse) {
        // The stored session is cleared only after the sign-out call succeeds. The response itself
        // is not read, and finishing the main activity keeps Back from returning to it.
        AppContainer.getAuthService().clearSession();
        activity.startActivity(StartActivity.newIntent(activity));
        activity.finish();
    }

    /**
     * Log out of account
     */
    private void signOut() {

        // When AWSMobileClient.getInstance() returns null, nothing happens and the user gets no feedback.
        if (AWSMobileClient.getInstance() != null) {
            // Success goes to onSignOutSuccess and failure to showError. The Consumer opens the
            // loading dialog and the Action closes it through hideLoading, and the subscription
            // joins disposables.
            disposables.add(AWSMobileClient.getInstance().fetchEndpointStatus(activity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoading(disposable))
                    .doFinally(() -> hideLoading())
                    .subscribe(response -> onSignOutSuccess(response),
                            throwable -> showError(throwable)));
        }
    }

    /**
     * Hide the loading dialog
     */
    private void hideLoading() {
        activity.dismissDialog();
    }

    /**
     * Show a loading dialog
     */
    private void showLoading(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Display a generic error message.
     */
    private void showError(Throwable throwable) {
        // The throwable goes to Timber.e; the user sees only the generic message, whatever
        // failed.
        Timber.e(throwable);
        MessageDialogFragment.newInstance(activity.getString(R.string.dialog_generic), activity.getString(R.string.dialog_generic_message))
               .show(activity.getSupportFragmentManager(), "check_dialog");
    }

}
