/*
 * Fills MainActivity's injected fields: the app bar layout and toolbar are looked up by id in the
 * source view as required views of the given types, and the two dialog strings are read from the
 * view's resources, while the base binding handles the fields it owns. unbind nulls the two view
 * fields, then runs the base unbind, and may run only once.
 */
package talnevia.nightowlsafe.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase_ViewBinding;

public class MainActivity_ViewBinding extends RoutedActivityBase_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.emailDialogTitle = res.getString(R.string.dialog_email_title);
    target.emailDialogContent = res.getString(R.string.dialog_change_email_text2);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;

    super.unbind();
  }
}
