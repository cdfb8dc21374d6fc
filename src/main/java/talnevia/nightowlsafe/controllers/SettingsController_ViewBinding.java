/*
 * Attaches the settings controller's six row click handlers to their views when the layout is
 * bound, and detaches them on unbind. It binds no fields, only listeners, so each row view is kept
 * only so that its listener can be cleared later.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class SettingsController_ViewBinding extends BaseController_ViewBinding {
  private SettingsController target;

  private View viewAccount;

  private View viewHelp;

  private View viewAbout;

  private View viewProduct;

  private View viewLegal;

  private View viewLogOut;

  public SettingsController_ViewBinding(final SettingsController target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The four row handlers that take a View receive the clicked row; onLegalClick and
    // rowSignOutOnClick take no argument.
    view = Utils.findRequiredView(source, R.id.settings_account, "method 'rowAccountOnClick'");
    viewAccount = view;
    // Debounced, so a quick double tap starts only one activity or one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rowAccountOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_help, "method 'rowHelpOnClick'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rowHelpOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_product, "method 'rowProductsOnClick'");
    viewProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rowProductsOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_about, "method 'rowAboutOnClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rowAboutOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_legal, "method 'onLegalClick'");
    viewLegal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLegalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_log_out, "method 'rowSignOutOnClick'");
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rowSignOutOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Only listeners are removed here; the controller has no bound fields to set to null.
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewProduct.setOnClickListener(null);
    viewProduct = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLegal.setOnClickListener(null);
    viewLegal = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;

    super.unbind();
  }
}
