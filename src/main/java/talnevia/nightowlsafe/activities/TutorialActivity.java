/*
 * Tutorial screen with a three-page pager linked to tabs. Next advances a page, and Done appears
 * only on the last page. Done swaps the pager layout for a PIN prompt. Enabling the PIN writes
 * profile settings for the current user, while cancelling does not, and both then open
 * MainActivity and finish.
 */
package talnevia.nightowlsafe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.talnevia.nowlsafe.R;

import java.util.ArrayList;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.adapters.TutorialPagerAdapter;
import talnevia.nightowlsafe.models.TutorialPage;

public class TutorialActivity extends AppActivityBase implements ViewPager.OnPageChangeListener
{

	@BindView(R.id.tutorial_pager)
	ViewPager mPager;
	@BindView(R.id.tutorial_tab_layout)
	TabLayout mTabLayout;
	@BindView(R.id.tutorial_done)
	AppCompatButton mDoneButton;
	@BindView(R.id.tutorial_next)
	AppCompatButton mNextButton;
	@BindView(R.id.tutorial_layout)
	RelativeLayout mTutorialLayout;
	@BindView(R.id.tutorial_pin_layout)
	RelativeLayout mPinLayout;

	/**
	 * CLEAR_TOP reuses an existing instance and closes anything above it instead of stacking
	 * another copy.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, TutorialActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private void setupPager() {
		// Page count drives the last-page checks in onNextClick and onPageSelected.
		ArrayList<TutorialPage> pageList = new ArrayList<TutorialPage>(3);
		// Each page takes a title string, an image and a hint string, in that order.
		pageList.add(new TutorialPage(R.string.tutorial_title1, R.drawable.tuto_1, R.string.tutorial_hint1));
		pageList.add(new TutorialPage(R.string.tutorial_title2, R.drawable.tuto_2, R.string.tutorial_hint2));
		pageList.add(new TutorialPage(R.string.tutorial_title3, R.drawable.tuto_3, R.string.tutorial_hint3));

		// The adapter is set before setupWithViewPager so the tabs are built one per page.
		mPager.setAdapter(new TutorialPagerAdapter(this, pageList));
		mTabLayout.setupWithViewPager(mPager);

		// onPageSelected fires only on changes, so the buttons shown on the first page come from
		// the layout.
		mPager.addOnPageChangeListener(this);
	}

	@OnClick(R.id.tutorial_pin_cancel)
	void onPinCanceledClick() {
		startActivity(MainActivity.createIntent(this));
		finish();
	}

	@OnClick(R.id.tutorial_pin_enable)
	void onPinEnabledClick() {
		// Turns the PIN on for the signed-in user and keeps that user as the one the main screen
		// asks to create a PIN. Cancel skips this step.
		AppContainer.getProfileService().setPinLogin(AppContainer.getAuthService().getUserId());
		AppContainer.getProfileService().setCognitoLogin(AppContainer.getAuthService().getUserId());
		startActivity(MainActivity.createIntent(this));
		finish();
	}

	@OnClick(R.id.tutorial_next)
	void onNextClick() {
		assert mPager.getAdapter() != null;
		// The target page is capped at the last index. With three pages: from index 1, min(2, 2)
		// moves to 2; from index 2, min(3, 2) stays at 2. The true argument makes the move scroll
		// smoothly.
		mPager.setCurrentItem(Math.min(mPager.getCurrentItem() + 1, mPager.getAdapter().getCount() - 1), true);
	}

	@OnClick(R.id.tutorial_done)
	void onDoneClick() {
		// Hides the whole tutorial area and shows the PIN prompt in its place.
		mTutorialLayout.setVisibility(View.GONE);
		mPinLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only page selection matters here. This and onPageScrollStateChanged exist because the
	 * interface requires them, and they do nothing.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		assert mPager.getAdapter() != null;
		// Show the done button only on the last page
		if (position == mPager.getAdapter().getCount() - 1) {
			// INVISIBLE rather than GONE keeps each button's space, so the layout does not shift
			// between pages.
			mDoneButton.setVisibility(View.VISIBLE);
			mNextButton.setVisibility(View.INVISIBLE);
		} else {
			mDoneButton.setVisibility(View.INVISIBLE);
			mNextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	@SuppressLint("CheckResult")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ButterKnife.bind(this);

		setupPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the listener added in setupPager.
		mPager.removeOnPageChangeListener(this);
	}
}
