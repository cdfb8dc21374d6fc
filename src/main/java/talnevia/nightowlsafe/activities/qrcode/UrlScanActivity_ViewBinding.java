/*
 * Adds UrlScanActivity's add-button field on top of the bindings made by ScanActivity_ViewBinding,
 * and clears it again before the parent binding unbinds.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class UrlScanActivity_ViewBinding extends ScanActivity_ViewBinding {
  private UrlScanActivity urlScanActivity;

  public UrlScanActivity_ViewBinding(UrlScanActivity urlScanActivity, View view) {
    super(urlScanActivity, view);
    this.urlScanActivity = urlScanActivity;
    // This is the same scan_add view whose click the parent binding already wired to onScanClick.
    // Here it is bound again only as a field.
    urlScanActivity.mAddButton = Utils.findRequiredViewAsType(view, R.id.scan_add, "field 'mAddButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    UrlScanActivity target = urlScanActivity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    urlScanActivity = null;
    target.mAddButton = null;
    super.unbind();
  }
}
