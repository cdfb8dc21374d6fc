/*
 * Connects PinActivity's annotated fields and click methods to its layout: required lookups fill
 * the pin layout, the two text views and the cancel layout, every digit button plus the back and
 * cancel buttons get a debouncing click listener that calls into the activity, and two strings
 * come from resources. The base binding receives only the context. Each clicked view is kept in a
 * field so unbind can remove its listener; unbind nulls the view fields, clears every listener,
 * then runs the base unbind, and may run only once.
 */
package talnevia.nightowlsafe.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.AppActivityBase_ViewBinding;

public class PinActivity_ViewBinding extends AppActivityBase_ViewBinding {
  private PinActivity target;

  /**
   * These view references are kept so unbind can detach the listeners set in the constructor.
   */
  private View cancelView;

  private View pin0View;

  private View pin1View;

  private View pin2View;

  private View pin3View;

  private View pin4View;

  private View pin5View;

  private View pin6View;

  private View pin7View;

  private View pin8View;

  private View pin9View;

  private View backView;

  public PinActivity_ViewBinding(PinActivity target, View source) {
    // The base binding is given the source view's context rather than the view itself.
    super(target, source.getContext());

    this.target = target;

    View view;
    target.mPinLayout = Utils.findRequiredViewAsType(source, R.id.pin, "field 'mPinLayout'", LinearLayout.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.pin_message, "field 'mMessageTextView'", AppCompatTextView.class);
    target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.pin_hint, "field 'mHintTextView'", AppCompatTextView.class);
    // pin_cancel is looked up once as a plain view, then cast for the field and also given the
    // cancel click handler, so one lookup serves both bindings.
    view = Utils.findRequiredView(source, R.id.pin_cancel, "field 'mCancelLayout' and method 'onCancelClick'");
    target.mCancelLayout = Utils.castView(view, R.id.pin_cancel, "field 'mCancelLayout'", LinearLayout.class);
    cancelView = view;
    // DebouncingOnClickListener drops further debounced clicks until the main thread re-enables
    // them after the current one, so a quick double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // The ten digit buttons are bound the same way; each passes itself to onNumberClick, which
    // reads the digit from the view's tag, so the tags rather than the ids decide which digit is
    // entered.
    view = Utils.findRequiredView(source, R.id.pin_0, "method 'onNumberClick'");
    pin0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_1, "method 'onNumberClick'");
    pin1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_2, "method 'onNumberClick'");
    pin2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_3, "method 'onNumberClick'");
    pin3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_4, "method 'onNumberClick'");
    pin4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_5, "method 'onNumberClick'");
    pin5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_6, "method 'onNumberClick'");
    pin6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_7, "method 'onNumberClick'");
    pin7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_8, "method 'onNumberClick'");
    pin8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_9, "method 'onNumberClick'");
    pin9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumberClick(p0);
      }
    });
    // The back button calls onBackClick without passing the view.
    view = Utils.findRequiredView(source, R.id.pin_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Both strings are read once, at bind time, from the source view's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPasswordString = res.getString(R.string.dialog_password);
    target.mContinueString = res.getString(R.string.dialog_continue);
  }

  @Override
  public void unbind() {
    PinActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the two string fields keep their values.
    target.mPinLayout = null;
    target.mMessageTextView = null;
    target.mHintTextView = null;
    target.mCancelLayout = null;

    // Removing each listener stops the views from calling into the activity after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    pin0View.setOnClickListener(null);
    pin0View = null;
    pin1View.setOnClickListener(null);
    pin1View = null;
    pin2View.setOnClickListener(null);
    pin2View = null;
    pin3View.setOnClickListener(null);
    pin3View = null;
    pin4View.setOnClickListener(null);
    pin4View = null;
    pin5View.setOnClickListener(null);
    pin5View = null;
    pin6View.setOnClickListener(null);
    pin6View = null;
    pin7View.setOnClickListener(null);
    pin7View = null;
    pin8View.setOnClickListener(null);
    pin8View = null;
    pin9View.setOnClickListener(null);
    pin9View = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base unbind runs last, after this binding's own fields and listeners are cleared.
    super.unbind();
  }
}
