/*
 * Presents a single-field text prompt as a routed controller screen, submitted from a done action
 * in the options menu. The constructor stores the title, message, callback and result tag.
 * initViews puts the title in the field's hint and the message in the text view below it. Choosing
 * done runs submit, which checks the text through isValid. It then either hands the text with the
 * result tag to the callback and pops this controller, or shows the required-field error, which
 * the next edit clears.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.selection.DialogResultCallback;

public class TextPromptDialogController<TActivity extends RoutedActivityBase> extends BaseController<TActivity> {
    /**
     * Never null when set by the full constructor, which maps null to an empty string.
     */
    protected String message;
    protected DialogResultCallback<String> callback;
    protected String resultTag;

    @BindString(R.string.error_field)
    protected String errorFieldRequired;

    @BindView(R.id.text_validation_layout) protected TextInputLayout mLayout;
    @BindView(R.id.text_validation) protected TextInputEditText mEditText;
    @BindView(R.id.text_validation_hint) protected AppCompatTextView mHintTextView;
    @BindView(R.id.text_validation_resend) protected AppCompatButton mResendButton;
    /**
     * Set each time the menu is built.
     */
    protected MenuItem doneMenuItem;


    @Keep
    public TextPromptDialogController() {
        // Every instance, including one made through the no-argument constructor, shows the options
        // menu, since its done action is the only way to submit.
        setHasOptionsMenu(true);
    }

    public TextPromptDialogController(String title, String message, DialogResultCallback<String> callback, String resultTag, Class<TActivity> activityClass, Boolean enabled) {
        this();
        this.layoutId = R.layout.dialog_text_validation;
        this.title = title;
        this.message = message == null ? "" : message;
        this.callback = callback;
        this.resultTag = resultTag;
        this.activityClass = activityClass;
        this.enabled = enabled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the done action as the only item in this menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);

        doneMenuItem = menu.findItem(R.id.action_done);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(View parentView) {
        super.initViews(parentView);

        mLayout.setHint(title);
        mHintTextView.setText(message);
    }

    protected boolean isValid(String value) {
        // Accepts any non-empty text; null and "" are rejected, while whitespace such as " "
        // passes. Subclasses can override this to change the rule.
        return !TextUtils.isEmpty(value);
    }

    @OnTextChanged(R.id.text_validation)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        mLayout.setError(null);
    }

    protected void submit() {
        // On success the callback runs before the pop, while this controller is still on the
        // router.
        if (isValid(mEditText.getText().toString())) {
            callback.onDialogResult(mEditText.getText().toString(), resultTag);
            getRouter().popController(this);
        } else {
            // A failed check keeps the screen open and shows the error until the next edit clears
            // it.
            mLayout.setError(errorFieldRequired);
        }
    }
}
