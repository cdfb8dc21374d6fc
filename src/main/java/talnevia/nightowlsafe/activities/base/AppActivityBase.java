/*
 * Base class for the app's activities. It wraps the context for Calligraphy fonts, keeps at most
 * one loading dialog at a time, shows "done" dialogs with a follow-up action and hides the action
 * bar's home icon. It also runs a process-wide inactivity timeout: a static resume counter tracks
 * auth-requiring activities in the foreground. When the last of them pauses, a task on the shared
 * Timer sets sessionExpired after the delay. When the first one resumes, that task is cancelled,
 * and if the session had already expired the app restarts into sign-in. Rx subscriptions in
 * disposables are cleared on each pause and disposed on destroy.
 */
package talnevia.nightowlsafe.activities.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;

import com.talnevia.nowlsafe.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.StartActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.controllers.dialogs.LoadingDialogFragment;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;
import talnevia.nightowlsafe.services.provisioning.ProvisioningHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AppActivityBase extends AppCompatActivity {
    /**
     * Process-wide count of resumed activities with requiresAuth. Moving from A to B pauses A
     * before resuming B, so the count goes 1→0, which schedules the task, then 0→1, which cancels
     * it again.
     */
    private static final AtomicInteger resumeCount = new AtomicInteger();
    /**
     * One timer thread is shared by all activities; the object also serves as the lock for
     * inactivityTask.
     */
    private static final Timer timer = new Timer();
    protected static boolean sessionExpired = false;
    private static TimerTask inactivityTask = null;
    @BindString( R.string.dialog_loading ) String strLoading;
    @BindString( R.string.error_action_bar )String err_could_not_retrieve_support_action_bar;

    /**
     * Subclasses must set this before onResume and must not change it between onResume and the
     * matching onPause, or the counter gets out of step.
     */
    protected boolean requiresAuth = false;
    /**
     * Subscriptions added here only live until the next onPause, because onPause clears them.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected SmallSafeService awsService = new SmallSafeService();
    private LoadingDialogFragment loadingDialog;

    public SmallSafeService getAwsService() {
        return this.awsService;
    }

    /**
     * Formats first, then shows the dialog: ("Saving %d items", 3) displays "Saving 3 items".
     */
    public LoadingDialogFragment showFormattedDialog( String format, Object... args ) {
        return showAwsDialog( String.format( format, args ) );
    }

    @Override
    public void setSupportActionBar( Toolbar toolbar ) {
        super.setSupportActionBar( toolbar );
        ActionBar supportActionBar = getSupportActionBar();
        if( supportActionBar != null ) {
            supportActionBar.setDisplayShowHomeEnabled( false );
        } else {
            Timber.w( err_could_not_retrieve_support_action_bar );
        }
    }

    public void showDoneDialog(String title, String message) {
        // Closing the dialog runs ProvisioningHelper.onDoneDialogClosed by default.
        showDoneDialogWithAction( title, message, ProvisioningHelper::onDoneDialogClosed );
    }

    public void showDoneDialogWithAction(String title, String message, Runnable done) {

        try {
            final MessageDialogFragment messageFrag = MessageDialogFragment.newInstance(title, message);
            // showNow runs the transaction immediately, so getDialog on the next line returns the
            // created dialog. If that dialog is not an AlertDialog, the cast throws and the outer
            // catch logs it.
            messageFrag.showNow(getSupportFragmentManager(), "done_dialog");

            final AlertDialog dialog = (AlertDialog) messageFrag.getDialog();
            final View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Setting the button's own click listener replaces the dialog's built-in dismiss, so
            // it is dismissed explicitly below. An exception from the done action is logged first
            // so the dismiss still happens.
            positiveButton.setOnClickListener((view) -> {

                try {
                    done.run();
                } catch (Exception ex) {
                    Timber.e(ex);
                }

                messageFrag.dismiss();
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
    }

    /**
     * If a loading dialog is already showing, that one is returned and the new message is ignored.
     */
    public LoadingDialogFragment showAwsDialog( String message ) {
        if (this.loadingDialog != null && this.loadingDialog.isAdded()) {
            return this.loadingDialog;
        }

        dismissDialog();

        this.loadingDialog = new LoadingDialogFragment();
        // The message must not be null. A blank or whitespace-only message, such as "  ", passes
        // null to showLoading.
        if(!"".equals(message.trim())) {
            this.loadingDialog.showLoading(message);
        } else {
            this.loadingDialog.showLoading(null);
        }

        try {
            // If show throws, the error is printed, but the fragment is still stored and returned.
            this.loadingDialog.show(this.getSupportFragmentManager(), "awsconfirmation_dialog");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Leaked windows");
        }

        return this.loadingDialog;
    }

    @Override
    protected void onDestroy() {

        // dispose, unlike the clear in onPause, also stops the container from accepting new
        // subscriptions.
        disposables.dispose();

        if (this.loadingDialog != null && this.loadingDialog.isAdded()) {
            this.loadingDialog.dismissAllowingStateLoss();
            this.loadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The toolbar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        disposables.clear();
        super.onPause();
        // Only the last auth-requiring activity to pause, the one bringing the count to 0, starts
        // the expiry timer. sessionExpired is reset first so an old expiry does not carry over.
        if( requiresAuth && resumeCount.decrementAndGet() == 0 ) {
            synchronized( timer ) {
                sessionExpired = false;
                if( inactivityTask != null ) {
                    inactivityTask.cancel();
                }
                inactivityTask = new TimerTask() {
                    @Override
                    public void run() {
                        sessionExpired = true;
                    }
                };
                // expire after 5 minutes of inactivity
                timer.schedule( inactivityTask, 300000 );
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first auth-requiring activity to resume, when the count was 0, checks the
        // timer.
        if( requiresAuth && resumeCount.getAndIncrement() == 0 ) {
            cancelInactivityTimer();
            if( sessionExpired ) {
                restartToSignIn();
            }

        }
    }

    protected void cancelInactivityTimer() {
        synchronized( timer ) {
            if( inactivityTask != null ) {
                inactivityTask.cancel();
                // purge drops the cancelled task from the timer's queue rather than leaving it
                // there until its scheduled time.
                timer.purge();
            }
        }
    }


    /**
     * Restarts to the Sign In Activity.
     */
    private void restartToSignIn() {
        // Reset before restarting, so the next resume does not trigger the restart again.
        sessionExpired = false;

        // The identity is signed out only when remember-me is off.
        if( !AppContainer.getProfileService().isRememberMe() ) {
            AWSMobileClient.getInstance().getIdentityService().signOut();
        }
        // Launches the start screen and then the locked sign-in screen, in that order.
        Intent intent = StartActivity.newIntent( this );
        startActivity( intent );

        intent = SignInActivity.createLockedIntent( this,false,true, false);
        startActivity( intent );
    }

    public LoadingDialogFragment showLoadingDialog() {

        // strLoading is filled by the view binding, so binding must happen before this call; a
        // null message would fail in showAwsDialog's trim.
        return showAwsDialog( this.strLoading );
    }

    public void dismissDialog() {

        // dismissAllowingStateLoss works even after the activity's state has been saved.
        if (this.loadingDialog != null && this.loadingDialog.isAdded()) {
            this.loadingDialog.dismissAllowingStateLoss();
            this.loadingDialog = null;
        }
    }
}
