/*
 * Shows a web page delivered as a sticky Website event in a WebView with JavaScript on, keeping
 * link navigation inside that view. onCreate builds the view and its client. onStart and onStop
 * register with the default EventBus, so onWebsiteEvent runs only while the activity is started.
 * That handler sets the title and loads the URL unless it matches currentUrl. The inner client
 * reads the same currentUrl to retry failed main-frame loads, and it dismisses the loading dialog
 * that the handler shows.
 */
package talnevia.nightowlsafe.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.models.Website;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowWebsiteActivity extends AppActivityBase
{
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.show_website_webview)
	WebView webview;

	private EventBus eventBus = EventBus.getDefault();
	/**
	 * URL last loaded by onWebsiteEvent; null until the first event. It is used for the duplicate
	 * check and as the page the error handler reloads.
	 */
	private String currentUrl;

	/**
	 * CLEAR_TOP closes any activities above an existing instance of this activity and brings that
	 * instance forward, so starting it again does not stack another copy.
	 */
	public static Intent newIntent(Context context)
	{
		Intent intent = new Intent(context, ShowWebsiteActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requiresAuth = true;

		setContentView(R.layout.activity_show_website);

		// setWebContentsDebuggingEnabled exists only from API 19, so the guard keeps older devices
		// from calling it.
		if (Build.VERSION.SDK_INT >= 19)
		{
			WebView.setWebContentsDebuggingEnabled(false);
		}

		// Binding must follow setContentView so the toolbar and webview used below exist.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		if (getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		WebSettings webSettings = webview.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The client is installed here, before any load, because loads only start from
		// onWebsiteEvent after onStart has registered with the bus.
		webview.setWebViewClient(new WebsiteViewClient());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		eventBus.register(this);
	}

	@Override
	public void onStop()
	{
		eventBus.unregister(this);
		super.onStop();
	}


	/**
	 * Sticky, so a Website posted before this activity existed is still delivered. MAIN because
	 * the WebView and action bar must be touched on the UI thread. Registering again in onStart
	 * delivers the same page once more; it is not reloaded, so the page the user reached stays.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onWebsiteEvent(Website website)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			// The title is set before the duplicate check, so a repeated event with a new title
			// still renames the bar.
			actionBar.setTitle(website.getTitle());
		}

		if (website.getUrl().equals(currentUrl))
		{
			return;
		}
		// The dialog shown here closes through onPageFinished once progress reaches 100, or
		// through onReceivedError when it gives up.
		showLoadingDialog();
		currentUrl = website.getUrl();
		webview.loadUrl(currentUrl);
	}

	private class WebsiteViewClient extends WebViewClient
	{
		/**
		 * Belongs to the one client created in onCreate and is never reset. It therefore counts
		 * main-frame failures across every load in this activity, not per URL.
		 */
		private int errorCount = 0;

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Dismiss loading dialog
			if (view.getProgress() == 100)
			{
				// A finish reported before progress reaches 100 leaves the dialog up.
				dismissDialog();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			// An image or script that fails leaves the page as it is
			if (!request.isForMainFrame())
			{
				return;
			}
			// Retry up to three times, then dismiss loading dialog
			if (TextUtils.isEmpty(currentUrl) || errorCount++ >= 3)
			{
				// Post-increment compares the old count: failures seen at 0, 1 and 2 reload, and
				// the fourth failure sees 3 and stops. An empty currentUrl stops at once and does
				// not touch the counter.
				dismissDialog();
			}
			else
			{
				// This reloads currentUrl, not the failed request's URL, so a failed link followed
				// inside the view falls back to the page from the event.
				view.loadUrl(currentUrl);
			}
		}

		/**
		 * Load links inside this WebView.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			view.loadUrl(request.getUrl().toString());
			// Returning true tells WebView the app handled the navigation. The loadUrl above is
			// what keeps the link in this view, and it changes neither currentUrl nor the dialog.
			return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url)
		{
			// Overload used by platforms before N, with the same behaviour as the one above.
			view.loadUrl(url);
			return true;
		}
	}
}
