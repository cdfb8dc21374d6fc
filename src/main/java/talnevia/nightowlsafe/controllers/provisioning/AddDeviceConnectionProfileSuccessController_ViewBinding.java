/*
 * Binds the success screen's message view, its next button and its title string, and releases them
 * on unbind. Clicks on the button reach btnNextOnClick through a debouncing listener.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceConnectionProfileSuccessController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceConnectionProfileSuccessController target;

  private View nextButton;

  public AddDeviceConnectionProfileSuccessController_ViewBinding(
      final AddDeviceConnectionProfileSuccessController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView.
    target.endMessage = Utils.findRequiredViewAsType(source, R.id.end_adddev, "field 'endMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.adddev_success_but, "method 'btnNextOnClick'");
    nextButton = view;
    // A debouncing listener ignores clicks that arrive right after one it has just handled, so one
    // tap cannot push the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextOnClick(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strTitle = res.getString(R.string.adddev_added_title);
  }

  @Override
  public void unbind() {
    AddDeviceConnectionProfileSuccessController target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.endMessage = null;

    nextButton.setOnClickListener(null);
    nextButton = null;

    super.unbind();
  }
}
