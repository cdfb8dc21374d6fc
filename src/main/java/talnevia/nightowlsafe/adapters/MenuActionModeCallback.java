/*
 * Runs a contextual action mode whose menu and title come from resource ids set before it starts.
 * start or startWithFinishOnItemClick stores the listener and resources, then asks the activity to
 * start the mode. The framework then calls onCreateActionMode, which records the mode and inflates
 * the menu. Item taps go to the listener and, by default, end the mode. onDestroyActionMode
 * reports onFinished and clears the mode and listener, so one callback object can be started
 * again.
 */
package talnevia.nightowlsafe.adapters;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

public class MenuActionModeCallback implements ActionMode.Callback
{
    public interface ActionModeListener {
        void onItemSelected(int itemId);
        void onFinished();
    }
    
    private int menuRes;
    private int titleRes;
    private ActionModeListener listener;
    private ActionMode actionMode;
    /**
     * Stays at whatever was set last, because start does not reset it. After
     * startWithFinishOnItemClick(..., false), a plain start keeps mode open on taps.
     */
    private boolean finishOnItemClick = true;
    
    /**
     * Does nothing when no mode is active.
     */
    public void finish() {
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
    }
    
    public void start(final AppCompatActivity appCompatActivity, final int menuRes, final int titleRes, final ActionModeListener listener) {
        this.listener = listener;
        this.menuRes = menuRes;
        this.titleRes = titleRes;
        // The framework calls onCreateActionMode next, which reads menuRes and titleRes, so they
        // must be set before this call.
        appCompatActivity.startSupportActionMode(this);
    }

    public void startWithFinishOnItemClick(final AppCompatActivity appCompatActivity, final int menuRes, final int titleRes, final ActionModeListener listener, boolean finishOnItemClick) {
        this.listener = listener;
        this.menuRes = menuRes;
        this.titleRes = titleRes;
        this.finishOnItemClick = finishOnItemClick;
        appCompatActivity.startSupportActionMode(this);
    }
    
    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // The listener is notified before it is cleared, so onFinished arrives once per mode.
        if (this.listener != null) {
            this.listener.onFinished();
        }
        this.actionMode = null;
        this.listener = null;
    }
    
    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        this.actionMode = mode;
        mode.getMenuInflater().inflate(this.menuRes, menu);
        mode.setTitle(this.titleRes);
        return true;
    }
    
    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuItem) {
        if (this.listener != null) {
            this.listener.onItemSelected(menuItem.getItemId());
        }
        if (finishOnItemClick) {
            this.finish();
        }
        return true;
    }
    
    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
