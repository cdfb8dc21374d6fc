/*
 * Base for Conductor controllers that inflate a layout, bind its views with ButterKnife and hold
 * an RxJava CompositeDisposable for as long as the view exists. onCreateView inflates layoutId,
 * binds the views, creates the disposable container, and then calls initViews and onViewBound in
 * that order. onDestroyView undoes each of these steps. initViews casts the host activity through
 * activityClass and takes its AWS service as session, so a subclass must pass its activity class
 * to a constructor before any view is created. An optional swipe-to-refresh container sends pulls
 * to onRefresh, and onAttach puts title into the host's action bar.
 */
package talnevia.nightowlsafe.controllers.base;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.Controller;
import com.talnevia.nowlsafe.R;

import io.reactivex.disposables.CompositeDisposable;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.services.aws.smallsafe.SmallSafeService;

public abstract class BaseController<TActivity extends RoutedActivityBase> extends Controller {
    /**
     * Holds the bindings from onCreateView until onDestroyView releases them and sets the field
     * back to null.
     */
    private Unbinder unbinder;

    /**
     * Made new for each view in onCreateView, then disposed and set to null in onDestroyView, so
     * subscriptions may only be added while a view exists.
     */
    protected CompositeDisposable disposables;

    /**
     * Layout resource that createContentView inflates; subclasses set it in their constructors.
     */
    protected int layoutId;
    protected TActivity activity;
    /**
     * initViews casts getActivity() through this, so it must be set by one of the Class
     * constructors before a view is created; the no-argument and Bundle constructors leave it
     * null.
     */
    protected Class<TActivity> activityClass;
    protected SmallSafeService session;
    /**
     * Bound only when the layout has a view with this id, and null otherwise; every use checks for
     * null.
     */
    @BindView(R.id.swipeContainer)
    protected SwipeRefreshLayout swipeContainer;
    /**
     * Last value passed to setRefreshing, kept even when no swipe container exists.
     */
    protected Boolean refreshing            = false;
    protected Boolean enabled               = true;
    /**
     * Pushed to the action bar by updateTitle only when it is not null.
     */
    protected String title                  = null;

    @Keep
    protected BaseController() {
    }

    @Keep
    protected BaseController(Bundle args) {
        super(args);

    }

    public BaseController(Class<TActivity> clazz) {
        activityClass = clazz;
    }

    public BaseController(Class<TActivity> clazz, Bundle args){
        super(args);
        activityClass = clazz;

    }
    @Override
    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedViewState) {
        View view = createContentView(inflater, container);
        unbinder = ButterKnife.bind(this, view);
        // Made before initViews so that subclasses can add subscriptions there, and onViewBound
        // then sees activity and session already set.
        this.disposables = new CompositeDisposable();

        initViews(view);
        onViewBound(view);

        return view;
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);

        hideKeyboard(view);

        // The keyboard is hidden while activity is still set. Unbinding then nulls the bound
        // fields, and disposing ends the subscriptions that would use them.
        unbinder.unbind();
        unbinder = null;

        this.disposables.dispose();
        this.disposables = null;
    }

    /**
     * Stores the value even when there is no swipe container, so the flag and the spinner can
     * differ only when the layout has no container.
     */
    protected void setRefreshing(Boolean refreshing){
        this.refreshing = refreshing;
        if(swipeContainer != null) {
            swipeContainer.setRefreshing(refreshing);
        }
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container){
        // Passing false leaves attaching the view to Conductor, which adds it to container itself.
        return inflater.inflate(layoutId, container, false);
    }


    @Override
    protected void onAttach(@NonNull View view) {
        // Runs on every attach, so coming back to this controller shows its title again.
        updateTitle();
    }

    protected void showMessage(String title, String message){
        // Does nothing when no activity has been cast yet.
        if(activity != null)
            activity.showDoneDialog(title, message);
    }

    protected void initViews(View view){
        // Class.cast throws ClassCastException if the host is not a TActivity.
        this.activity = activityClass.cast(getActivity());
        this.session = this.activity.getAwsService();

        if(swipeContainer != null) {
            // Each pull-to-refresh gesture goes to onRefresh, which subclasses override.
            swipeContainer.setOnRefreshListener(
                    () -> onRefresh()
            );
        }

        hideKeyboard(view);
    }

    protected void hideKeyboard(View view){
        // Needs activity, which initViews sets. Activity.INPUT_METHOD_SERVICE and
        // Service.INPUT_METHOD_SERVICE are the same Context constant.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        if(imm != null && view != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Called on each swipe-to-refresh pull; does nothing unless overridden.
     */
    protected void onRefresh() {

    }

    /**
     * Runs once the views are bound and initViews has run, for a subclass's first load.
     */
    protected void onViewBound(View view) {
    }

    protected void openActivity(Intent intent) {
        startActivity(intent);
    }

    protected ActionBar getActionBar(){
        // The cast assumes the host activity implements ActionBarHost; the result is null while no
        // activity is attached.
        ActionBarHost host = (ActionBarHost)getActivity();
        return host != null ? host.getSupportActionBar() : null;
    }

    public void updateTitle() {
        ActionBar ab = getActionBar();

        // The action bar stays unchanged when title is null or no action bar is available.
        if(title != null && ab != null){
            ab.setTitle(title);
        }
    }
}
