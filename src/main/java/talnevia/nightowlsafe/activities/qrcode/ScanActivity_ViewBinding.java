/*
 * Binds ScanActivity's four view fields and its two click handlers from the inflated layout, and
 * unbind undoes all of it. The constructor does the work for the base class first and then for
 * this class; unbind clears this class's work and then calls the base class. The bound button
 * views are kept only so their listeners can be removed.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

/**
 * ButterKnife.bind on a ScanActivity reaches this class; UrlScanActivity_ViewBinding extends it.
 */
public class ScanActivity_ViewBinding extends AppActivityBase_ViewBinding {
  private ScanActivity scanActivity;

  private View scanAddView;

  private View scanHelpView;

  public ScanActivity_ViewBinding(final ScanActivity scanActivity, View view) {
    super(scanActivity, view.getContext());
    this.scanActivity = scanActivity;
    // A view that is missing or of the wrong type throws here, and the quoted field name appears
    // in the error message.
    scanActivity.mBarcodeView = Utils.findRequiredViewAsType(view, R.id.scan_view, "field 'mBarcodeView'", DecoratedBarcodeView.class);
    scanActivity.mScanLayout = Utils.findRequiredViewAsType(view, R.id.scan_layout, "field 'mScanLayout'", RelativeLayout.class);
    scanActivity.mHelpLayout = Utils.findRequiredViewAsType(view, R.id.scan_help_layout, "field 'mHelpLayout'", RelativeLayout.class);
    scanActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View clickView;
    // The view is kept so unbind can remove its listener.
    clickView = Utils.findRequiredView(view, R.id.scan_add, "method 'onScanClick'");
    scanAddView = clickView;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    // This stops a double tap from opening two screens.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        scanActivity.onScanClick();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.scan_help, "method 'onHelpClick'");
    scanHelpView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        scanActivity.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = scanActivity;
    // Clearing the target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    scanActivity = null;
    target.mBarcodeView = null;
    target.mScanLayout = null;
    target.mHelpLayout = null;
    target.mToolbar = null;
    scanAddView.setOnClickListener(null);
    scanAddView = null;
    scanHelpView.setOnClickListener(null);
    scanHelpView = null;
    super.unbind();
  }
}
