/*
 * Lists open source packages from three parallel string arrays (names, license names, license
 * URLs) in a RecyclerView, with the app version in the action bar title. Tapping an entry starts
 * ShowWebsiteActivity, then hands a Website built from that entry to the default EventBus through
 * eventBus.postSticky.
 */
package talnevia.nightowlsafe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.adapters.LicenseListAdapter;
import talnevia.nightowlsafe.models.Website;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LicenseActivity extends AppActivityBase {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.license_list)
    RecyclerView mRecyclerView;

    /**
     * The shared default bus instance; this class registers nothing and uses it only in
     * onLicenseClick.
     */
    private EventBus eventBus = EventBus.getDefault();

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, LicenseActivity.class);
        // CLEAR_TOP reuses an existing instance in the task instead of stacking a second list.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    private void onLicenseClick(LicenseListAdapter.License data) {
        startActivity(ShowWebsiteActivity.newIntent(LicenseActivity.this));
        // The activity is started before the event is sent; the Website carries the entry's text
        // and detail as the adapter's License exposes them.
        eventBus.postSticky(new Website(data.getText(), data.getDetail()));
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requiresAuth = true;
        setContentView(R.layout.activity_license);

        ButterKnife.bind(this);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        // Stays empty if the package lookup fails, so the title is then formatted with an empty
        // version.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(String.format(getString(R.string.license_label), version));
        }

        // Set list
        final String[] names = getResources().getStringArray(R.array.oss_package_names);
        final String[] licenseNames = getResources().getStringArray(R.array.oss_package_license_names);
        final String[] licenseUrls = getResources().getStringArray(R.array.oss_package_license_urls);
        final int size = names.length;
        List<LicenseListAdapter.License> licenses = new ArrayList<>(size);
        // All three arrays must have the same length; if any differs, no entries are added and the
        // list shows nothing. For example, 10 names with 9 URLs gives an empty list.
        if (size != licenseNames.length || size != licenseUrls.length) {
            // skip
        } else {
            for (int i = 0; i < size; i++) {
                licenses.add(new LicenseListAdapter.License(names[i], licenseNames[i], licenseUrls[i]));
            }
        }

        // The click handler goes to the adapter as a method reference, so taps come back to
        // onLicenseClick.
        mRecyclerView.setAdapter(new LicenseListAdapter(getLayoutInflater(), licenses, this::onLicenseClick));
    }
}
