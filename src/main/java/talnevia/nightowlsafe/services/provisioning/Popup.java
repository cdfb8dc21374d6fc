/*
 * Shows a dialog that cannot be cancelled, with an error headline, optional body text and one
 * button. The caller sets the package-private fields before the dialog is shown. The button calls
 * okListener and then dismisses the dialog.
 */
package talnevia.nightowlsafe.services.provisioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

public class Popup extends AppCompatDialogFragment {

    @BindView(R.id.popup_text_headline)
    TextView txtTitle;

    @BindView(R.id.popup_text)
    TextView txtContent;

    @BindView(R.id.popup_leftButton_text)
    TextView btnOk;

    /**
     * All four fields are read only when the dialog is created or clicked, so they must be set
     * before then.
     */
    String buttonText;
    String title;
    String content;
    OkListener okListener;

    public interface OkListener {
        void onOkClicked();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.adddev_popup_layout, container);
        ButterKnife.bind(this, v);

        // This default headline stays unless a non-null title replaces it in onActivityCreated.
        this.txtTitle.setText(R.string.adddev_error_title);
        this.getDialog().setTitle(null);
        this.getDialog().setCancelable(false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null content removes the body view from the layout (GONE), so it takes up no space.
        if (this.content != null) {
            this.txtContent.setVisibility(View.VISIBLE);
            this.txtContent.setText(this.content);
        } else {
            this.txtContent.setVisibility(View.GONE);
        }

        // A null buttonText gives a button with no label.
        this.btnOk.setText(this.buttonText);

        if (this.title != null) {
            this.txtTitle.setText(this.title);
        }
    }

    @OnClick(R.id.popup_leftButton_text)
    void btnOkOnClick(View v) {
        // okListener must be set before the button is tapped. It runs before the dialog is
        // dismissed.
        this.okListener.onOkClicked();
        this.getDialog().dismiss();
    }
}
