/*
 * Fills ShowWebsiteActivity's toolbar and webview fields from the given view after the base
 * binding runs. unbind nulls those fields and then hands off to the base binding.
 */
package talnevia.nightowlsafe.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

public class ShowWebsiteActivity_ViewBinding extends AppActivityBase_ViewBinding
{
	/**
	 * Set to null by unbind, which marks the binding as cleared.
	 */
	private ShowWebsiteActivity target;

	public ShowWebsiteActivity_ViewBinding(ShowWebsiteActivity target, View source)
	{
		super(target, source.getContext());

		this.target = target;

		// A required lookup throws, naming the field, when the id is missing or the view has the
		// wrong type.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.webview = Utils.findRequiredViewAsType(source, R.id.show_website_webview, "field 'webview'", WebView.class);
	}

	@Override
	public void unbind()
	{
		ShowWebsiteActivity target = this.target;
		if (target == null)
		{
			// A second unbind fails here instead of clearing twice.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.toolbar = null;
		target.webview = null;

		// Subclass fields are cleared before the base releases its own.
		super.unbind();
	}
}
