/*
 * Binds the routed base activity's layout and controller container after the parent binding has
 * filled the shared strings, and nulls both views on unbind before calling the parent unbind.
 */
package talnevia.nightowlsafe.activities.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class RoutedActivityBase_ViewBinding extends AppActivityBase_ViewBinding {
  private RoutedActivityBase target;

  public RoutedActivityBase_ViewBinding(RoutedActivityBase target, View source) {
    super(target, source.getContext());

    this.target = target;

    // The layout is optional and stays null if absent, while the container is required and binding
    // throws when it is missing.
    target.layout = source.findViewById(R.id.controller_layout);
    target.container = Utils.findRequiredViewAsType(source, R.id.controller_container, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RoutedActivityBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.container = null;

    super.unbind();
  }
}
