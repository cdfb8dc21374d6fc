/*
 * Binds SimpleDialogController's title and content text views and sends taps on the OK view and
 * the background view to its two click handlers. It builds on the base controller binding. unbind
 * clears the fields and listeners before passing to the base, and a second call throws.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SimpleDialogController_ViewBinding extends BaseController_ViewBinding {
  private SimpleDialogController target;

  /**
   * Both click views are kept so unbind can detach their listeners.
   */
  private View viewOk;

  private View viewBackground;

  @UiThread
  public SimpleDialogController_ViewBinding(final SimpleDialogController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.id, "field 'textTitle'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'txtContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_validation_simple, "method 'btnOkOnClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view to the handler, which does not use it.
        target.btnOkOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_background, "method 'dialogBackgroundOnClick'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialogBackgroundOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDialogController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.txtContent = null;

    // Detaching the listeners stops later taps from reaching a controller whose views are cleared.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;

    super.unbind();
  }
}
