/*
 * Splash screen that waits for the fingerprint permission request to resolve, granted or not, then
 * after two seconds starts fingerprint authentication. The helper's callback sends the user to
 * MainActivity on success or to StartActivity otherwise, and then closes the splash. onCreate also
 * initializes the AWS client and schedules the daily battery alarm. onResume and onPause start and
 * stop the helper's listening, and onDestroy disposes the timer and cleans up the helper.
 */
package talnevia.nightowlsafe.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import talnevia.nightowlsafe.activities.base.PermissionActivityBase;
import talnevia.nightowlsafe.services.BatteryCheckAlarmService;
import talnevia.nightowlsafe.services.aws.AWSMobileClient;
import talnevia.nightowlsafe.utils.FingerprintAuthHelper;

public class SplashActivity extends PermissionActivityBase
{
	/**
	 * Cleared once the timer fires. After that, further permission callbacks start no new timer,
	 * so authentication is attempted once per activity.
	 */
	private boolean navigationPending = true;
	private Disposable delayDisposable;
	private FingerprintAuthHelper fingerprintHelper;

	private void onDelayElapsed(Long l)
	{
		fingerprintHelper.tryAuthenticate();

		navigationPending = false;
	}

	private void goToNextScreen(boolean success)
	{
		// StartActivity's intent clears the task, so back does not return here after a failed
		// attempt.
		startActivity(success ? MainActivity.createIntent(this) : StartActivity.newIntent(this));
		finish();
	}
	private void scheduleNavigation()
	{
		// A second callback while a timer is still running is ignored, so the delay never doubles
		// up.
		if (navigationPending && (delayDisposable == null || delayDisposable.isDisposed()))
		{
			// observeOn puts onDelayElapsed on the UI thread. Timer errors go to Timber::e instead
			// of crashing.
			delayDisposable = Single.timer(2, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onDelayElapsed, Timber::e);
		}
	}

	@Override
	protected void onPermissionsDenied()
	{
		scheduleNavigation();
	}

	@Override
	protected void onPermissionsGranted()
	{
		scheduleNavigation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 111 goes to the fingerprint helper: RESULT_OK retries, any other result cancels,
		// and other request codes go to the base class.
		if (requestCode == 111)
		{
			if (resultCode == RESULT_OK)
			{
				fingerprintHelper.retry();
			}
			else
			{
				fingerprintHelper.cancelAuth();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	@SuppressLint("CheckResult")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		permissions = new String[]{ Manifest.permission.USE_FINGERPRINT };

		setContentView(R.layout.activity_splash);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ButterKnife.bind(this);

		AWSMobileClient.initialize(this);

		BatteryCheckAlarmService.scheduleDailyAlarm(getApplicationContext());

		// The helper is created last in onCreate. onResume, which calls startListening on it,
		// always runs after onCreate.
		fingerprintHelper = new FingerprintAuthHelper(this, this::goToNextScreen);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Disposing a pending timer keeps onDelayElapsed from running on a destroyed activity.
		if (delayDisposable != null && !delayDisposable.isDisposed())
		{
			delayDisposable.dispose();
		}

		fingerprintHelper.cleanUp();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		fingerprintHelper.stopListening();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		fingerprintHelper.startListening();
	}
}
