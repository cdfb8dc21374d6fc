/*
 * Hosts a Conductor router in the activity's container and uses StartController as its root when
 * no back stack was restored. A change listener asks each arriving BaseController to refresh its
 * title.
 */
package talnevia.nightowlsafe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.RouterTransaction;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.ActionBarHost;
import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.auth.StartController;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class StartActivity extends RoutedActivityBase implements ActionBarHost
{
	/**
	 * NEW_TASK with CLEAR_TASK starts a fresh task with this activity alone, so back cannot return
	 * to screens that came before it.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	@SuppressLint("CheckResult")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coductor);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Binding comes before attachRouter, which places controllers into container.
		ButterKnife.bind(this);

		// Passing savedInstanceState lets the router restore its back stack after recreation.
		router = Conductor.attachRouter(this, container, savedInstanceState);
		router.addChangeListener(new ControllerChangeHandler.ControllerChangeListener() {
			// Both change callbacks ask the arriving controller to refresh its title, if it is a
			// BaseController.
			@Override public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
				if (to instanceof BaseController) {
					((BaseController) to).updateTitle();
				}
			}

			@Override public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
				if (to instanceof BaseController) {
					((BaseController) to).updateTitle();
				}
			}
		});

		// After a restore the root already exists. Setting it again would replace the restored
		// stack with a new StartController.
		if (!router.hasRootController()) {
			router.setRoot(RouterTransaction.with(new StartController()));
		}
	}
}
