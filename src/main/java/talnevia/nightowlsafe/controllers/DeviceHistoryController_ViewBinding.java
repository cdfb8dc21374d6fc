/*
 * Binds the history pager and its tab layout onto the controller after the base binding, and fails
 * if either view is missing from the layout. unbind clears both fields and then calls the base
 * unbind. A second unbind throws instead of clearing the fields again.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class DeviceHistoryController_ViewBinding extends BaseController_ViewBinding {
  private DeviceHistoryController target;

  public DeviceHistoryController_ViewBinding(DeviceHistoryController target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.history_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.history_tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    DeviceHistoryController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;

    super.unbind();
  }
}
