/*
 * Fills the base activity's two bound strings from the context's resources. There are no views to
 * release, so unbind does nothing. The View constructor only delegates using the view's context.
 */
package talnevia.nightowlsafe.activities.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.talnevia.nowlsafe.R;

public class AppActivityBase_ViewBinding implements Unbinder {

  public AppActivityBase_ViewBinding( AppActivityBase activity, Context source) {
    Resources res = source.getResources();
    activity.strLoading = res.getString( R.string.dialog_loading );
    activity.err_could_not_retrieve_support_action_bar = res.getString( R.string.error_action_bar );
  }

  @Deprecated
  public AppActivityBase_ViewBinding( AppActivityBase target, View source ) {
    this(target, source.getContext());
  }

  @Override
  public void unbind() {
  }
}
