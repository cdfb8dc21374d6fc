/*
 * Connects the Next button to MobileDataController.onNextClick through a
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind removes the listener and the
 * view reference, then runs the base unbind; a second call throws IllegalStateException.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class MobileDataController_ViewBinding extends BaseController_ViewBinding {
  private MobileDataController controller;

  /**
   * The button is kept so that unbind can remove its click listener.
   */
  private View next;

  public MobileDataController_ViewBinding(MobileDataController controller, View source) {
    super(controller, source);
    this.controller = controller;

    View view;
    view = Utils.findRequiredView(source, R.id.mobile_data_next, "method 'onNextClick'");
    next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        controller.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    MobileDataController controller = this.controller;
    if (controller == null) throw new IllegalStateException("Bindings already cleared.");

    this.controller = null;

    next.setOnClickListener(null);
    next = null;

    super.unbind();
  }
}
