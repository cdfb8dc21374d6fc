/*
 * Help screen with two rows: one opens a web page activity and passes it a support page title and
 * address through a sticky EventBus event, and the other opens a URL-scanning activity.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;

import androidx.annotation.Keep;

import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.ShowWebsiteActivity;
import talnevia.nightowlsafe.activities.qrcode.UrlScanActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.models.Website;

import org.greenrobot.eventbus.EventBus;

public class HelpController extends BaseController<MainActivity> {
	
	/**
	 * Uses the process-wide default bus, which the website activity also has to use to get the
	 * event.
	 */
	private EventBus eventBus = EventBus.getDefault();

	@Keep
	public HelpController() {
		super( MainActivity.class );
		
		this.layoutId = R.layout.fragment_help;
	}

	@Override
	public void initViews(View view) {
		super.initViews( view );
		title = activity.getString( R.string.help_label );
	}
	

	@OnClick(R.id.row_account)
	public void rowAccountOnClick() {
		startActivity( ShowWebsiteActivity.newIntent( activity ) );
		// Posted as sticky, so the website activity receives it even if it registers after this
		// post, which follows the start request.
		eventBus.postSticky(new Website(activity.getString( R.string.settings_help ), "https://support.vendor.example/"));
	}

	@OnClick(R.id.row_help)
	public void rowHelpOnClick() {
		// Nothing is passed to the scan activity beyond its intent.
		startActivity( UrlScanActivity.newIntent( activity ) );
	}
}
