/*
 * Connects SimpleListSelectorDialogController to its inflated view. The base binding runs first.
 * Then the list view is looked up, stored in the controller's lstOptions field and given an item
 * click listener that forwards every tap to lstAvailableDevicesOnItemClick. unbind undoes all of
 * this.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SimpleListSelectorDialogController_ViewBinding extends BaseController_ViewBinding {
  private SimpleListSelectorDialogController target;

  private View viewPickPopUpList;

  public SimpleListSelectorDialogController_ViewBinding(final SimpleListSelectorDialogController target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.pick_pop_up_list, "field 'lstOptions' and method 'lstAvailableDevicesOnItemClick'");
    target.lstOptions = Utils.castView(view, R.id.pick_pop_up_list, "field 'lstOptions'", ListView.class);
    // Kept so unbind can detach the listener.
    viewPickPopUpList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.lstAvailableDevicesOnItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    SimpleListSelectorDialogController target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lstOptions = null;

    ((AdapterView<?>) viewPickPopUpList).setOnItemClickListener(null);
    viewPickPopUpList = null;

    super.unbind();
  }
}
