/*
 * Binds the pick-device screen: both layouts, the network list with its row clicks, the rescan
 * button with a debounced click, and four strings copied from resources. unbind nulls the
 * controller's view fields, detaches both listeners and then releases the base binding. It works
 * once per binding and throws if called again. The private view fields exist so the listeners can
 * still be removed after the controller's fields are cleared.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class AddDevicePickDeviceController_ViewBinding extends BaseController_ViewBinding {
  private AddDevicePickDeviceController target;

  private View rescanButton;

  private View listView;

  public AddDevicePickDeviceController_ViewBinding(final AddDevicePickDeviceController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.add_device_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.add_device_list_layout, "field 'mListLayout'", LinearLayout.class);
    // The list serves as both a field and a click source. It is found once, cast to ListView for
    // the field, and kept as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.add_device_list, "field 'mListView' and method 'lstAvailableDevicesOnItemClick'");
    target.mListView = Utils.castView(view, R.id.add_device_list, "field 'mListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Row clicks reach lstAvailableDevicesOnItemClick with the adapter view, row, position and
        // id unchanged.
        target.lstAvailableDevicesOnItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_rescan, "method 'onRescanClick'");
    rescanButton = view;
    // The debouncing listener ignores repeated quick taps on rescan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRescanClick(p0);
      }
    });
    // Strings are resolved once here, from the view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strErrorMustSupplyPassword = res.getString(R.string.adddev_error_must_supply_password);
    target.adddev_wifis_all = res.getString(R.string.adddev_wifis_all);
    target.adddev_wifis_only_devs = res.getString(R.string.adddev_wifis_only_devs);
    target.adddev_permission_location = res.getString(R.string.adddev_permission_location);
  }

  @Override
  public void unbind() {
    AddDevicePickDeviceController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View fields are nulled before the listeners are removed; the listeners are reached through
    // this binding's own fields instead.
    target.mEmptyLayout = null;
    target.mListLayout = null;
    target.mListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    rescanButton.setOnClickListener(null);
    rescanButton = null;

    super.unbind();
  }
}
