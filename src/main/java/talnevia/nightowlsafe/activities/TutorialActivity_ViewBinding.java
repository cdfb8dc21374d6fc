/*
 * Fills TutorialActivity's six view fields from the given view and attaches debouncing click
 * listeners that forward the done, next, PIN cancel and PIN enable clicks to the activity. unbind
 * nulls the fields, detaches each listener and then calls the base unbind.
 */
package talnevia.nightowlsafe.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

public class TutorialActivity_ViewBinding extends AppActivityBase_ViewBinding {
	private TutorialActivity target;

	/**
	 * These view references are kept so unbind can detach the listeners. The PIN views have no
	 * field on the activity, so these are the only handles to them.
	 */
	private View nextButtonView;
	private View doneButtonView;
	private View pinCancelView;
	private View pinEnableView;

	public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
		super(target, source.getContext());

		this.target = target;

		target.mPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mPager'", ViewPager.class);
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_tab_layout, "field 'mTabLayout'", TabLayout.class);
		// One lookup serves both as the field and as the click source. The description names both,
		// so a failure message points at either use.
		View doneView = Utils.findRequiredView(source, R.id.tutorial_done, "field 'mDoneButton' and method 'onDoneClick'");
		target.mDoneButton = Utils.castView(doneView, R.id.tutorial_done, "field 'mDoneButton'", AppCompatButton.class);
		doneButtonView = doneView;
		// DebouncingOnClickListener is meant to drop rapid repeated clicks before they reach the
		// activity.
		doneView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onDoneClick();
			}
		});
		View nextView = Utils.findRequiredView(source, R.id.tutorial_next, "field 'mNextButton' and method 'onNextClick'");
		target.mNextButton = Utils.castView(nextView, R.id.tutorial_next, "field 'mNextButton'", AppCompatButton.class);
		nextButtonView = nextView;
		nextView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onNextClick();
			}
		});
		target.mTutorialLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_layout, "field 'mTutorialLayout'", RelativeLayout.class);
		target.mPinLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_pin_layout, "field 'mPinLayout'", RelativeLayout.class);
		// The local variable shadows the field of the same name, so the field is written through
		// this.
		View pinCancelView = Utils.findRequiredView(source, R.id.tutorial_pin_cancel, "method 'onPinCanceledClick'");
		this.pinCancelView = pinCancelView;
		pinCancelView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onPinCanceledClick();
			}
		});
		View pinEnableView = Utils.findRequiredView(source, R.id.tutorial_pin_enable, "method 'onPinEnabledClick'");
		this.pinEnableView = pinEnableView;
		pinEnableView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onPinEnabledClick();
			}
		});
	}

	@Override
	public void unbind() {
		TutorialActivity target = this.target;
		// Calling unbind twice throws instead of silently clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPager = null;
		target.mTabLayout = null;
		target.mDoneButton = null;
		target.mNextButton = null;
		target.mTutorialLayout = null;
		target.mPinLayout = null;

		// The anonymous listeners hold the activity, so clearing them lets the views stop
		// referencing it after unbind.
		doneButtonView.setOnClickListener(null);
		doneButtonView = null;
		nextButtonView.setOnClickListener(null);
		nextButtonView = null;
		pinCancelView.setOnClickListener(null);
		pinCancelView = null;
		pinEnableView.setOnClickListener(null);
		pinEnableView = null;

		// The base binding is released last, after the subclass state.
		super.unbind();
	}
}
