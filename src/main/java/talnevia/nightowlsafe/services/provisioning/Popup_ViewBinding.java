/*
 * Binds Popup's three TextViews by resource id and sends taps on the button to btnOkOnClick.
 * unbind drops these references and the click listener so the fragment can be released. Popup's
 * ButterKnife.bind call uses this class.
 */
package talnevia.nightowlsafe.services.provisioning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevia.nowlsafe.R;

public class Popup_ViewBinding implements Unbinder {
    private Popup target;

    private View btnOkView;

    @UiThread
    public Popup_ViewBinding(final Popup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout. The description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.popup_leftButton_text, "field 'btnOk' and method 'btnOkOnClick'");
        target.btnOk = Utils.castView(view, R.id.popup_leftButton_text, "field 'btnOk'", TextView.class);
        btnOkView = view;
        // The debouncing listener keeps rapid repeated taps from calling btnOkOnClick more than
        // once in the same moment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnOkOnClick(p0);
            }
        });
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.popup_text, "field 'txtContent'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.popup_text_headline, "field 'txtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        Popup target = this.target;
        // Clearing target first makes a second unbind throw IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOk = null;
        target.txtContent = null;
        target.txtTitle = null;

        // Removing the listener stops the view from keeping a reference to the fragment.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
