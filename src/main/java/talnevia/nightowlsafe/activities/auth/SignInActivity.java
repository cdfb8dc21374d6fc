/*
 * Hosts the sign-in screens inside a Conductor router: SignInController at the root, then what it
 * pushes (ForgotPasswordController, and for an incomplete profile ProfileDetailsController,
 * SecurityQuestionsController and their selector dialogs). The toolbar is the action bar.
 */
package talnevia.nightowlsafe.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.auth.SignInController;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class SignInActivity extends RoutedActivityBase implements ActionBarHost {
    private static final String EXTRA_SHOW_TUTORIAL = "SignInActivity.showTutorial";
    private static final String EXTRA_LOGIN = "SignInActivity.login";
    private static final String EXTRA_PASSWORD = "SignInActivity.password";

    Toolbar toolbar;

    /**
     * The sign-in screen with empty fields. sessionExpired (the app was away too long) and
     * pinLocked (too many wrong PINs) tell where the lock came from; the screen is the same.
     */
    public static Intent createLockedIntent(Context context, boolean showTutorial, boolean sessionExpired, boolean pinLocked) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(EXTRA_SHOW_TUTORIAL, showTutorial);
        return intent;
    }

    /**
     * The sign-in screen that signs in at once with the given login and password, as after a
     * confirmed sign-up.
     */
    public static Intent createLoginIntent(Context context, boolean showTutorial, String login, String password) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(EXTRA_SHOW_TUTORIAL, showTutorial);
        intent.putExtra(EXTRA_LOGIN, login);
        intent.putExtra(EXTRA_PASSWORD, password);
        return intent;
    }

    /**
     * True when the tutorial is to open after sign-in (a new account); false for the main screen.
     */
    public boolean shouldShowTutorial() {
        return getIntent().getBooleanExtra(EXTRA_SHOW_TUTORIAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coductor_host_app_bar);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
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
            router.setRoot(RouterTransaction.with(new SignInController(
                    getIntent().getStringExtra(EXTRA_LOGIN), getIntent().getStringExtra(EXTRA_PASSWORD))));
        }
    }
}
