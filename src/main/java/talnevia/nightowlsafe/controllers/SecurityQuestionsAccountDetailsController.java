/*
 * Account-details screen for editing three security questions and their answers. On view setup it
 * fetches the user from the session and fills the question and answer fields when exactly three
 * stored questions come back. Each question field opens a picker over security_questions; onResult
 * writes the chosen question, focuses the matching answer and shows the keyboard.
 * selectedQuestions records which array entries the three fields hold; it is rebuilt after each
 * change and passed to the picker. The Done menu item validates the form and sends a
 * SecurityAnswers object through session.updateProfileFields, popping the screen on success.
 */
package talnevia.nightowlsafe.controllers;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.SimpleListSelectorDialogController;
import talnevia.nightowlsafe.controllers.selection.DualResultCallback;
import talnevia.nightowlsafe.models.provisioning.QuestionSlot;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityAnswers;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityQuestion;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;

import timber.log.Timber;

/**
 * Provides security questions list and answer entry.
 */
public class SecurityQuestionsAccountDetailsController
        extends BaseController<AccountDetailsActivity> implements DualResultCallback<Integer, Integer> {
    /**
     * One flag per security_questions entry, true when any of the three question fields holds that
     * exact text; resetSelectedQuestions rebuilds it instead of editing it in place.
     */
    private boolean[] selectedQuestions;
    /**
     * Key passed to the picker along with the slot.
     */
    public static String questionDialogTag = "security_questions";

    @BindArray(R.array.security_questions)
    String[] security_questions;

    @BindView(R.id.questions_1)
    TextInputEditText mQuestion1EditText;

    @BindView(R.id.questions_2)
    TextInputEditText mQuestion2EditText;

    @BindView(R.id.questions_3)
    TextInputEditText mQuestion3EditText;

    @BindView(R.id.questions_continue)
    AppCompatButton mContinueButton;

    @BindString(R.string.question_label)
    String mTitleString;

    /**
     * Placeholder text; a question field still equal to it counts as not chosen in
     * hasRequiredFields.
     */
    @BindString(R.string.question_select)
    String mDefaultText;

    @BindView(R.id.questions_answer_1)
    AppCompatEditText mAnswer1EditText;

    @BindView(R.id.questions_answer_2)
    AppCompatEditText mAnswer2EditText;

    @BindView(R.id.questions_answer_3)
    AppCompatEditText mAnswer3EditText;

    /**
     * After a question is written, the flags are rebuilt from all three fields, so the question
     * that slot held before is no longer flagged.
     */
    private void setQuestionText(TextView tv, String text) {
        tv.setText(text);
        resetSelectedQuestions();
    }

    /** Used to display progress */
    private void showProgress(Disposable __) {
        // The argument only fits the doOnSubscribe signature.
        activity.showLoadingDialog();
    }

    /** Shows an error dialog when saving the answers fails */
    private void showError(Throwable e) {
        // Closes the loading dialog and shows the generic error under the screen title; the
        // Throwable is not used.
        activity.dismissDialog();
        String message = activity.getString(R.string.error_generic_ui_fields);
        activity.showDoneDialog(title, message);
    }

    /** Opens up a list of options for a Question */
    private void showQuestionPicker(QuestionSlot slot) {
        // The keyboard is hidden for whichever view has focus before the picker is pushed.
        hideKeyboard(activity.getCurrentFocus());
        // The dialog title is "Question " plus the slot's label, and the current selectedQuestions
        // array goes with it so the picker receives the entries already in use.
        SimpleListSelectorDialogController controller = new SimpleListSelectorDialogController("Question " + QuestionSlot.labelFor(slot), this.security_questions,
                this.selectedQuestions, slot, this,
                questionDialogTag, AccountDetailsActivity.class,
                false);

        RouterTransaction transaction = RouterTransaction.with(controller)
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler(false))
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler());
        getRouter().pushController(transaction);
    }

    /**
     * Success path of the save: the returned account is unused; closing the dialog and popping
     * returns to the previous controller in this router.
     */
    private void onSaveSucceeded(UserAccount profile) {
        activity.dismissDialog();
        getRouter().popCurrentController();
    }

    /** Checks for mandatory fields */
    private boolean hasRequiredFields(String q1, String q2, String q3, String a1, String a2, String a3) {
        // Questions are compared against the placeholder and answers checked for emptiness;
        // whitespace-only answers pass. Example: three answers filled but question 2 still showing
        // the placeholder returns false.
        return !q1.equals(mDefaultText) && !q2.equals(mDefaultText) && !q3.equals(mDefaultText) && !a1.isEmpty() &&
                !a2.isEmpty() && !a3.isEmpty();
    }

    /** Retrieves stored questions and answers
     * Results are handled by the following methods
     * @see #showLoading(Disposable)  handles starting Progress Indicator
     * @see #populateAnswers(UserAccount)       handles response
     * @see #logError(Throwable)       handles errors
     * */
    private void loadAnswers() {
        // Both scheduling calls use the main thread, so the form writes in populateAnswers run on
        // the UI thread.
        Disposable disposable = this.session.getUser()
                .doOnSubscribe(subscription -> this.showLoading(subscription))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> this.populateAnswers(account),
                        e -> this.logError(e));

        // Tracked with the controller through the inherited disposables container.
        this.disposables.add(disposable);
    }

    private void showLoading(Disposable disposable) {
        this.activity.showLoadingDialog();
    }

    /**
     * A failed load only logs and closes the dialog; the form keeps its current content.
     */
    private void logError(Throwable throwable) {
        Timber.e(throwable);
        this.activity.dismissDialog();
    }

    /** Fills the form from the stored security questions
     */
    private void populateAnswers(UserAccount profile) {
        // Only a list of exactly three entries is applied; null or any other size leaves the form
        // unchanged. Entry i fills answer i and question i in order.
        List<SecurityQuestion> questions = profile.getSecurityQuestions();
        if (questions != null && questions.size() == 3) {
            // set answers
            mAnswer1EditText.setText(questions.get(0).answer);
            mAnswer2EditText.setText(questions.get(1).answer);
            mAnswer3EditText.setText(questions.get(2).answer);

            // set question list so selection is prepopulated.
            mQuestion1EditText.setText(questions.get(0).question);
            mQuestion2EditText.setText(questions.get(1).question);
            mQuestion3EditText.setText(questions.get(2).question);
            // The flags are rebuilt after the three question fields are set directly, so the
            // picker sees the stored questions as chosen.
            resetSelectedQuestions();
        }
        // Closes the loading dialog in every case, including when nothing was filled.
        this.activity.dismissDialog();
    }

    /**
     * Flags every index whose text equals the selection exactly, so duplicate array entries are
     * all flagged and text missing from the array flags nothing; this method never clears a flag.
     */
    private void markSelectedQuestion(String selection) {
        for (int i = 0; i < security_questions.length; i++) {
            if (selection.equals(security_questions[i])) {
                selectedQuestions[i] = true;
            }
        }
    }

    private void resetSelectedQuestions() {
        // A fresh array clears all flags before the three fields are marked. Example: with fields
        // holding security_questions[2], security_questions[0] and a placeholder not in the array,
        // indexes 0 and 2 end up true and the rest false.
        selectedQuestions = new boolean[this.security_questions.length];

        markSelectedQuestion(mQuestion1EditText.getText().toString());
        markSelectedQuestion(mQuestion2EditText.getText().toString());
        markSelectedQuestion(mQuestion3EditText.getText().toString());
    }

    /**
     * Callback from questions menu
     * @param selection    The index of the chosen question in security_questions
     * @param questionSlot     The slot this question will populate
     */
    @Override
    public void onResult(Integer selection, Integer questionSlot, String key) {
        // selection indexes security_questions, the same array the picker received; the key
        // argument is not used.
        String question = security_questions[selection];
        AppCompatEditText target;
        // The slot integer is mapped back to a QuestionSlot to choose the field pair; any other
        // case reaches default and returns without showing the keyboard.
        switch (QuestionSlot.fromIndex(questionSlot)) {
            case ONE:
                setQuestionText(mQuestion1EditText, question);
                mAnswer1EditText.requestFocus();
                target = mAnswer1EditText;
                break;
            case TWO:
                setQuestionText(mQuestion2EditText, question);
                mAnswer2EditText.requestFocus();
                target = mAnswer2EditText;
                break;
            case THREE:
                setQuestionText(mQuestion3EditText, question);
                mAnswer3EditText.requestFocus();
                target = mAnswer3EditText;
                break;
            default:
                return;
        }

        // Opens the keyboard on the answer field that was just focused.
        showKeyboard(target);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done is the submit action on this screen; other items go to the base class.
        switch(item.getItemId()) {
            case R.id.action_done:
                saveAnswers();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items from done_menu in the menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    /** Click handlers for the three question select fields */
    @OnClick(R.id.questions_1)
    void onQuestion1Click() {
        this.showQuestionPicker(QuestionSlot.ONE);
    }

    @OnClick(R.id.questions_2)
    void onQuestion2Click() {
        this.showQuestionPicker(QuestionSlot.TWO);
    }

    @OnClick(R.id.questions_3)
    void onQuestion3Click() {
        this.showQuestionPicker(QuestionSlot.THREE);
    }

    /**
     * Submits questions and answers to server
     */
    void saveAnswers() {
        // All six fields are read and validated before anything is built.
        String question1 = mQuestion1EditText.getText().toString();
        String question2 = mQuestion2EditText.getText().toString();
        String question3 = mQuestion3EditText.getText().toString();

        String answer1 = mAnswer1EditText.getText().toString();
        String answer2 = mAnswer2EditText.getText().toString();
        String answer3 = mAnswer3EditText.getText().toString();

        // Invalid input shows the required-fields dialog and sends nothing.
        if (!this.hasRequiredFields(question1, question2, question3, answer1, answer2, answer3)) {
            String message = activity.getString(R.string.error_required_fields);
            String title = activity.getString(R.string.error);
            activity.showDoneDialog(title, message);
        } else {

            // Exceptions from building or subscribing are logged and the dialog dismissed instead
            // of reaching the menu handler.
            try {
                // Each question and answer pair goes to index 0, 1 or 2 in form order.
                SecurityAnswers answers = new SecurityAnswers.SecurityAnswersBuilder()
                        .initQuestions()
                        .setQuestion(0, question1, answer1)
                        .setQuestion(1, question2, answer2)
                        .setQuestion(2, question3, answer3)
                        .build();

                // The loading dialog opens on subscribe; onSaveSucceeded or showError closes it.
                Disposable disposable = this.session.updateProfileFields(answers)
                        .doOnSubscribe(subscription -> this.showProgress(subscription))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(account -> this.onSaveSucceeded(account),
                                e -> this.showError(e));
                this.disposables.add(disposable);

            } catch (Exception ex) {
                Timber.e(ex);
                activity.dismissDialog();
            }
        }
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        // The flag array is sized from security_questions, so that array must already be bound;
        // every flag stays false until loaded questions or picks mark entries.
        this.selectedQuestions = new boolean[this.security_questions.length];
        this.loadAnswers();

        title = this.mTitleString;
        // The continue button from the layout is hidden, and the Done menu item is the submit path
        // on this screen.
        mContinueButton.setVisibility(View.GONE);
    }

    @Keep
    public SecurityQuestionsAccountDetailsController() {
        // Conductor re-creates controllers through a public no-argument constructor, which @Keep
        // preserves through shrinking; setHasOptionsMenu(true) makes the menu callbacks run.
        super(AccountDetailsActivity.class);
        this.layoutId = R.layout.fragment_security_questions;
        setHasOptionsMenu(true);
    }
}
