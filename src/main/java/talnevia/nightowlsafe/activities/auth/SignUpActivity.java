/*
 * Hosts the sign-up screens inside a Conductor router: the terms of use first (with the agree and
 * disagree buttons when the user is signing up, without them when the terms are only read), then
 * SignUpController and SignUpConfirmationController, which replace it in turn. The toolbar and the
 * controller container are bound by SignUpActivity_ViewBinding.
 */
package talnevia.nightowlsafe.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.auth.TermsOfUseController;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class SignUpActivity extends RoutedActivityBase implements ActionBarHost {
    private static final String EXTRA_SIGN_UP = "SignUpActivity.signUp";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.controller_container)
    ViewGroup container;

    /**
     * Login and password of the account being created, kept while its code is confirmed.
     */
    private String login;
    private String password;

    /**
     * With signUp true the terms show their agree and disagree buttons and agreeing leads to
     * sign-up; with false they are only shown.
     */
    public static Intent createIntent(Context context, boolean signUp) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra(EXTRA_SIGN_UP, signUp);
        return intent;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        if (layout != null) layout.setBackgroundResource(R.drawable.bg);

        router = Conductor.attachRouter(this, container, savedInstanceState);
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

        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(
                    new TermsOfUseController(getIntent().getBooleanExtra(EXTRA_SIGN_UP, false))));
        }
    }
}
