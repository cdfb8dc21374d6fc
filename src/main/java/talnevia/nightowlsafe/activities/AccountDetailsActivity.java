/*
 * Hosts the account details screen inside a Conductor router. onCreate inflates a layout with a
 * toolbar and a controller container, makes the toolbar the action bar and attaches the router to
 * the container. It pushes AccountDetailsController through router.setRoot. A listener handed to
 * router.addChangeListener calls updateTitle on the arriving controller in both of its callbacks,
 * so the title is refreshed from the controller being shown.
 */
package talnevia.nightowlsafe.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.AccountDetailsController;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class AccountDetailsActivity extends RoutedActivityBase implements ActionBarHost {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.controller_container)
    ViewGroup container;

    @BindString(R.string.account_phone)
    String phoneDialogTitle;
    @BindString(R.string.account_phone_message)
    String phoneDialogSubtitle;
    @BindString(R.string.dialog_change_email_title)
    String changeEmailTitle;
    @BindString(R.string.dialog_change_email_text2)
    String changeEmailSubtitle;
    @BindString(R.string.error_field_password_wrong)
    String errorWrongPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, matching the order used by the other activities here.
        requiresAuth = true;
        setContentView(R.layout.activity_coductor_host_app_bar);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // layout comes from the base class and may be null at this point, hence the check before
        // setting the background.
        if (layout != null) layout.setBackgroundResource(R.drawable.bg);

        // Passing savedInstanceState lets Conductor rebuild the previous controllers after the
        // activity is recreated.
        router = Conductor.attachRouter(this, container, savedInstanceState);

        // Both callbacks act on the arriving controller; controllers that are not BaseController
        // are skipped.
        router.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
            @Override
            public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
                if (to instanceof BaseController)
                    ((BaseController) to).updateTitle();
            }

            @Override
            public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
                if (to instanceof BaseController)
                    ((BaseController) to).updateTitle();
            }
        });

        // The details controller is pushed only when router.hasRootController() returns false.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new AccountDetailsController()));
        }
    }
}
