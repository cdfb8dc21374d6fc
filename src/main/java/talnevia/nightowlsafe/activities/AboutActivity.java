/*
 * Shows the about screen: it binds the toolbar and version label, makes the toolbar the action
 * bar, fills the label with the installed package's versionName formatted into the about_version
 * string, and opens LicenseActivity when the libraries entry is tapped.
 */
package talnevia.nightowlsafe.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase;

import timber.log.Timber;

public class AboutActivity extends AppActivityBase {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.about_version)
    AppCompatTextView mVersionTextView;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, in the same order as the other activities built on the same
        // base classes.
        requiresAuth = true;
        setContentView(R.layout.activity_about);

        // Must run after setContentView, because the bound views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        try {
            // Flag 0 requests no extra package data, since only versionName is read; if the lookup
            // throws, the label keeps whatever text the layout gave it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionTextView.setText(String.format(getString(R.string.about_version), info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
    }

    @OnClick(R.id.about_libraries)
    void onLibrariesClick() {
        // CLEAR_TOP in createIntent means a license list already open in the task is reused rather
        // than stacked again.
        startActivity(LicenseActivity.createIntent(this));
    }
}
