/*
 * Binds SerialNumberActivity's edit field, toolbar and Continue click handler from the inflated
 * layout, and unbind clears them again. The constructor lets the base binding run first. unbind
 * clears this class's fields before it calls the base class.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

/**
 * ButterKnife.bind on a SerialNumberActivity reaches this class.
 */
public class SerialNumberActivity_ViewBinding extends AppActivityBase_ViewBinding {
  private SerialNumberActivity serialActivity;

  private View continueButtonView;

  public SerialNumberActivity_ViewBinding(final SerialNumberActivity serialActivity, View view) {
    super(serialActivity, view.getContext());
    this.serialActivity = serialActivity;
    serialActivity.mSerialEditText = Utils.findRequiredViewAsType(view, R.id.serial, "field 'mSerialEditText'", TextInputEditText.class);
    serialActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View clickView;
    // The view is kept so unbind can remove its listener later.
    clickView = Utils.findRequiredView(view, R.id.serial_continue, "method 'onContinueClick'");
    continueButtonView = clickView;
    // Debouncing keeps a quick double tap from starting AddDeviceActivity twice.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        serialActivity.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    SerialNumberActivity target = serialActivity;
    // A second unbind throws, because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    serialActivity = null;
    target.mSerialEditText = null;
    target.mToolbar = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    super.unbind();
  }
}
