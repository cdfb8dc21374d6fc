/*
 * Binding for SecurityQuestionsAccountDetailsController. The constructor assigns the three answer
 * inputs, the three question inputs and the continue button from the root view. It wires each
 * question input to onQuestion1Click, onQuestion2Click or onQuestion3Click with debouncing
 * listeners, and loads the question array, title and placeholder strings from resources. unbind
 * clears all those fields and listeners and throws if it is run a second time.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

/**
 * Binds click listeners and fields for views in the {@link SecurityQuestionsAccountDetailsController} class
 */
public class SecurityQuestionsAccountDetailsController_ViewBinding extends BaseController_ViewBinding {

    /**
     * Set to null once unbound, which unbind uses to detect a repeated call.
     */
    private SecurityQuestionsAccountDetailsController target;
    /**
     * The three clickable question views are kept so unbind can detach their listeners.
     */
    private View question1View;
    private View question2View;
    private View question3View;

    /**
     * @param target - controller whose fields are bound
     * @param source - root view of the controller
     */
    public SecurityQuestionsAccountDetailsController_ViewBinding(SecurityQuestionsAccountDetailsController target, View source) {
        super(target, source);

        this.target = target;

        // Answer fields are plain lookups with no listeners; a missing id or wrong view type makes
        // the lookup throw with the quoted description.
        target.mAnswer1EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_1, "field 'mAnswer1EditText'", AppCompatEditText.class);
        target.mAnswer2EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_2, "field 'mAnswer2EditText'", AppCompatEditText.class);
        target.mAnswer3EditText = Utils.findRequiredViewAsType(source, R.id.questions_answer_3, "field 'mAnswer3EditText'", AppCompatEditText.class);

        // Each question view is found once, cast for its field and used as its own click target.
        View view = Utils.findRequiredView(source, R.id.questions_1, "field 'mQuestion1EditText' and method 'onQuestion1Click'");
        target.mQuestion1EditText = Utils.castView(view, R.id.questions_1, "field 'mQuestion1EditText'", TextInputEditText.class);
        this.question1View = view;
        // The debouncing listener ignores repeated taps delivered in quick succession, so one tap
        // opens one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                    target.onQuestion1Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.questions_2, "field 'mQuestion2EditText' and method 'onQuestion2Click'");
        target.mQuestion2EditText = Utils.castView(view, R.id.questions_2, "field 'mQuestion2EditText'", TextInputEditText.class);
        this.question2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestion2Click();
            }
        });

        view = Utils.findRequiredView(source, R.id.questions_3, "field 'mQuestion3EditText' and method 'onQuestion3Click'");
        target.mQuestion3EditText = Utils.castView(view, R.id.questions_3, "field 'mQuestion3EditText'", TextInputEditText.class);
        this.question3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuestion3Click();
            }
        });

        // The continue button is bound only as a field with no click listener; the controller
        // hides it.
        target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.questions_continue, "field 'mContinueButton'", AppCompatButton.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // initViews sizes selectedQuestions from this array, so it has to be bound before that
        // runs.
        target.security_questions = res.getStringArray(R.array.security_questions);
        target.mTitleString = res.getString(R.string.question_label);
        // The placeholder that hasRequiredFields compares each question's text against.
        target.mDefaultText = res.getString(R.string.question_select);
    }

    /**
     * Clears all stored references; throws if the bindings were already cleared.
     */
    @Override
    public void unbind() {
        // The local copy lets this.target be set to null while the controller's fields are cleared
        // through it.
        SecurityQuestionsAccountDetailsController target = this.target;
        if(target == null) {
            // Reached on a second unbind of the same binding.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mAnswer1EditText = null;
            target.mAnswer2EditText = null;
            target.mAnswer3EditText = null;
            target.mQuestion1EditText = null;
            target.mQuestion2EditText = null;
            target.mQuestion3EditText = null;
            target.mContinueButton = null;
            // Listeners come off before the view references are dropped, so the views stop calling
            // into the controller.
            this.question1View.setOnClickListener(null);
            question1View = null;
            this.question2View.setOnClickListener(null);
            question2View = null;
            this.question3View.setOnClickListener(null);
            question3View = null;
            // The base binding is cleared last.
            super.unbind();
        }
    }
}
