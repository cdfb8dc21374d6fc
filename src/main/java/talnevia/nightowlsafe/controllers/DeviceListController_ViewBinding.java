/*
 * Connects DeviceListController's view fields and click handlers to an inflated view and removes
 * them again in unbind. Required lookups throw when a view is missing. The detail container is
 * looked up optionally and left null when absent, which is what sets detailsShown in two-pane
 * layouts. Clicks use DebouncingOnClickListener, which ignores rapid repeat clicks. unbind nulls
 * the controller's view fields and detaches every listener, and a second call throws.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class DeviceListController_ViewBinding extends BaseController_ViewBinding {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private DeviceListController controller;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View gridButtonView;
  private View listButtonView;
  private View addButtonView;
  private View refreshButtonView;

  public DeviceListController_ViewBinding(DeviceListController controller, View source) {
    super(controller, source);
    this.controller = controller;

    View view;
    controller.recyclerView = Utils.findRequiredViewAsType(source, R.id.devices_recycler_view, "field 'recyclerView'", RecyclerView.class);
    controller.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.devices_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    controller.mGridLayout = Utils.findRequiredViewAsType(source, R.id.devices_grid_layout, "field 'mGridLayout'", RelativeLayout.class);
    // Optional lookup: the layout may lack this container, and the field then stays null instead
    // of throwing.
    controller.detailsContainer = Utils.findOptionalViewAsType(source, R.id.detail_container, "field 'detailsContainer'", ViewGroup.class);
    // One lookup serves both a field and a click method; the description names both so a
    // missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.devices_grid, "field 'mGridButton' and method 'onGridClick'");
    controller.mGridButton = Utils.castView(view, R.id.devices_grid, "field 'mGridButton'", RadioButton.class);
    gridButtonView = view;
    gridButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        controller.onGridClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.devices_list, "field 'mListButton' and method 'onListClick'");
    controller.mListButton = Utils.castView(view, R.id.devices_list, "field 'mListButton'", RadioButton.class);
    listButtonView = view;
    listButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        controller.onListClick();
      }
    });
    // The add and refresh buttons bind only a click handler, with no controller field.
    view = Utils.findRequiredView(source, R.id.devices_add, "method 'onAddClick'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        controller.onAddClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.devices_refresh, "method 'onRefreshClick'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        controller.onRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListController controller = this.controller;
    // A second unbind fails fast rather than nulling fields twice.
    if (controller == null) throw new IllegalStateException("Bindings already cleared.");
    this.controller = null;

    controller.recyclerView = null;
    controller.mEmptyLayout = null;
    controller.mGridLayout = null;
    controller.detailsContainer = null;
    controller.mGridButton = null;
    controller.mListButton = null;

    // Clearing listeners drops the views' references to the controller.
    gridButtonView.setOnClickListener(null);
    gridButtonView = null;
    listButtonView.setOnClickListener(null);
    listButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;

    // The base binding is released after this class's own fields.
    super.unbind();
  }
}
