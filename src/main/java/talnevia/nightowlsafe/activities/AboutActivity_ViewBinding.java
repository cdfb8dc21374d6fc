/*
 * Binds AboutActivity's views: the constructor looks up the version label and toolbar by id and
 * routes clicks on the libraries view to onLibrariesClick, and unbind undoes all of it. The target
 * and the clicked view are kept in fields so that unbind can detach them.
 */
package talnevia.nightowlsafe.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

public class AboutActivity_ViewBinding extends AppActivityBase_ViewBinding {
    private AboutActivity target;

    private View aboutLibrariesView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        super(target,  source.getContext());
        this.target = target;

        View view;
        // Required lookups throw if the inflated layout lacks the id, so a missing view fails here
        // instead of later.
        target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mVersionTextView'", AppCompatTextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.about_libraries, "method 'onLibrariesClick'");
        aboutLibrariesView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of clicks starts
        // LicenseActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLibrariesClick();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind call hit the check above and
        // throw.
        this.target = null;

        target.mVersionTextView = null;
        target.mToolbar = null;

        // Removing the listener drops the view's hold on the anonymous listener, which references
        // the activity.
        aboutLibrariesView.setOnClickListener(null);
        aboutLibrariesView = null;

        super.unbind();
    }
}
