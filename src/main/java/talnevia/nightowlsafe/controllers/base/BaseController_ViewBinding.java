/*
 * Binds and unbinds BaseController's swipe container. The constructor looks it up as an optional
 * view in the inflated layout, so a layout without it leaves the field null, and unbind clears it
 * again.
 */
package talnevia.nightowlsafe.controllers.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class BaseController_ViewBinding implements Unbinder {
  private BaseController target;

  @UiThread
  public BaseController_ViewBinding(BaseController target, View source) {
    this.target = target;

    target.swipeContainer = Utils.findOptionalViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseController target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
  }
}
