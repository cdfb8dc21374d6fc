/*
 * Shows a title and message in the dialog_signin_validation layout and pops itself from its router
 * when the OK button or the background is tapped.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class SimpleDialogController extends BaseController<MainActivity> {

    /**
     * Sets the activity class only; no layout, title or message.
     */
    @Keep
    public SimpleDialogController() {
        super(MainActivity.class);
    }

    /**
     * Chooses the layout and stores the texts that initViews copies into the views.
     */
    public SimpleDialogController(String title, String message) {
        this();
        this.layoutId = R.layout.dialog_signin_validation;
        this.title = title;
        this.message = message;
    }

    @BindView(R.id.id)
    TextView textTitle;

    @BindView(R.id.content)
    TextView txtContent;

    /**
     * Set with the title by the two-argument constructor, which is the one that can render.
     */
    private String message;

    /**
     * The OK tap and the background tap dismiss the dialog the same way.
     */
    @OnClick(R.id.ok_validation_simple)
    public void btnOkOnClick(View view) {
        getRouter().popController(this);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        textTitle.setText(title);
        txtContent.setText(message);
    }

    @OnClick(R.id.dialog_background)
    void dialogBackgroundOnClick(View view) {
        getRouter().popController(this);
    }
}
