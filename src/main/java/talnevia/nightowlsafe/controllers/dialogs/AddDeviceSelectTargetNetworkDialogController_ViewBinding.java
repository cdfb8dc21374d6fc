/*
 * Wires the network dialog's views. The list, spinner and loading view are looked up as required
 * views. Item clicks on the list and clicks on cancel and rescan are forwarded to the controller's
 * handlers, and the error string is read from resources. unbind reverses this by clearing the
 * fields and listeners, then lets the base binding clear the swipe container.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDeviceSelectTargetNetworkDialogController_ViewBinding extends BaseController_ViewBinding {
  private AddDeviceSelectTargetNetworkDialogController target;

  /**
   * Views kept only so that unbind can detach their listeners.
   */
  private View listView;
  private View cancelView;
  private View rescanView;

  @UiThread
  public AddDeviceSelectTargetNetworkDialogController_ViewBinding(
      final AddDeviceSelectTargetNetworkDialogController target, View source) {
    // The base constructor binds the optional swipe container first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the message names the field and the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.scan_results_pop_up_list, "field 'lstAvailableNetworks' and method 'lstAvailableNetworksOnItemClick'");
    target.lstAvailableNetworks = Utils.castView(view, R.id.scan_results_pop_up_list, "field 'lstAvailableNetworks'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.lstAvailableNetworksOnItemClick(p0, p1, p2, p3);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_undef, "field 'progressBar'", ProgressBar.class);
    target.loadingView = Utils.findRequiredView(source, R.id.progress_undefined, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'btnCancel_OnClick'");
    cancelView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not pop the controller twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancel_OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rescan_wifi, "method 'btnRescanOnClick'");
    rescanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRescanOnClick(p0);
      }
    });

    // The @BindString value is resolved here once, from the source view's context.
    Context context = source.getContext();
    target.strErrorMustChooseLegitNetwork = context.getResources().getString(R.string.adddev_error_must_chooselegit);
  }

  @Override
  public void unbind() {
    AddDeviceSelectTargetNetworkDialogController target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lstAvailableNetworks = null;
    target.progressBar = null;
    target.loadingView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    rescanView.setOnClickListener(null);
    rescanView = null;

    // Runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
