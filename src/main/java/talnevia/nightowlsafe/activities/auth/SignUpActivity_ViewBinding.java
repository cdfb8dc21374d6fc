/*
 * Looks up the sign-up screen's toolbar and controller container in its view tree, after the
 * parent binding has filled the routed base fields, and nulls them again on unbind. The parent
 * constructor runs first and the parent unbind runs last.
 */
package talnevia.nightowlsafe.activities.auth;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase_ViewBinding;

public class SignUpActivity_ViewBinding extends RoutedActivityBase_ViewBinding {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.controller_container, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind fails fast rather than quietly nulling fields of an activity this binding no
    // longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;

    super.unbind();
  }
}
