/*
 * Lets the user choose three security questions from a fixed resource list and type an answer for
 * each, then saves them and leaves sign-in. On start it loads the stored account and, when exactly
 * three questions come back, fills in all six fields. Tapping a question field opens a list
 * picker, which reports the chosen index back through onResult. usedQuestions holds one flag per
 * list entry; it is rebuilt from the three question fields after every change and goes with each
 * picker. Continue saves only when every question differs from the placeholder text and every
 * answer is non-empty, then opens the tutorial or the main screen.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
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

import talnevia.nightowlsafe.activities.MainActivity;
import talnevia.nightowlsafe.activities.TutorialActivity;
import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.SimpleListSelectorDialogController;
import talnevia.nightowlsafe.controllers.selection.DualResultCallback;
import talnevia.nightowlsafe.models.provisioning.QuestionSlot;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityAnswers;
import talnevia.nightowlsafe.models.smallsafe.v2.SecurityQuestion;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;

import timber.log.Timber;

public class SecurityQuestionsController extends BaseController<SignInActivity> implements DualResultCallback<Integer, Integer> {
    /**
     * Given to each picker as its result key; onResult receives it back but does not read it.
     */
    public static String questionsKey = "security_questions";

    @BindArray(R.array.security_questions) String[] security_questions;
    @BindString(R.string.question_label) String mTitleString;
    @BindString(R.string.question_select) String mDefaultText;

    @BindView(R.id.questions_answer_1) AppCompatEditText mAnswer1EditText;
    @BindView(R.id.questions_answer_2) AppCompatEditText mAnswer2EditText;
    @BindView(R.id.questions_answer_3) AppCompatEditText mAnswer3EditText;

    @BindView(R.id.questions_1) TextInputEditText mQuestion1EditText;
    @BindView(R.id.questions_2) TextInputEditText mQuestion2EditText;
    @BindView(R.id.questions_3) TextInputEditText mQuestion3EditText;

    /**
     * One flag per entry of security_questions, true when any of the three question fields holds
     * that exact text. Each refresh replaces the array rather than editing it, so each picker gets
     * whatever array is current when it opens.
     */
    private boolean[] usedQuestions;

    @Keep
    public SecurityQuestionsController() {
        super(SignInActivity.class);
        layoutId = R.layout.fragment_security_questions;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Allocated all false up front so that a picker opened before, or without, a successful
        // load still gets an array of the right length; refreshUsedQuestions replaces it later.
        usedQuestions = new boolean[security_questions.length];

        // Load the current security questions, then when the load completes the activity indicator is dismissed.
        loadSecurityQuestions();

        // Also used as the dialog title in showError.
        title = mTitleString;

    }

    /**
     * Each question field opens the picker for its own slot; the slot comes back as
     * passthroughCode in onResult and selects which field to fill.
     */
    @OnClick(R.id.questions_1) void onQuestion1Click() {
        openQuestionPicker(QuestionSlot.ONE);
    }

    @OnClick(R.id.questions_2) void onQuestion2Click() {
        openQuestionPicker(QuestionSlot.TWO);
    }

    @OnClick(R.id.questions_3) void onQuestion3Click() {
        openQuestionPicker(QuestionSlot.THREE);
    }

    @OnClick(R.id.questions_continue)
    void updateSecurityQuestions() {
        String question1Text = mQuestion1EditText.getText().toString();
        String answer1Text = mAnswer1EditText.getText().toString();
        String question2Text = mQuestion2EditText.getText().toString();
        String answer2Text = mAnswer2EditText.getText().toString();
        String question3Text = mQuestion3EditText.getText().toString();
        String answer3Text = mAnswer3EditText.getText().toString();

        // A placeholder question or an empty answer stops here with the required-fields dialog,
        // and nothing is sent.
        if (!areFieldsValid(question1Text, question2Text, question3Text, answer1Text, answer2Text, answer3Text)) {
            String message = activity.getString(R.string.error_required_fields);
            String title = activity.getString(R.string.error);
            activity.showDoneDialog(title, message);
        } else {
            // The current security questions are valid, time to update them.
            try {
                // Positions 0, 1 and 2 follow field order, the same order onQuestionsLoaded reads
                // back from the account's list.
                SecurityAnswers answers = new SecurityAnswers.SecurityAnswersBuilder()
                        .initQuestions()
                        .setQuestion(0, question1Text, answer1Text)
                        .setQuestion(1, question2Text, answer2Text)
                        .setQuestion(2, question3Text, answer3Text)
                        .build();

                // The first lambda calls showLoading, and both onSaveComplete and showError
                // dismiss that dialog; the Disposable joins the controller's others in
                // disposables.
                Disposable disposable = session.updateProfileFields(answers)
                        .doOnSubscribe(subscription -> showLoading(subscription))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(userAccount -> onSaveComplete(userAccount),
                                throwable -> showError(throwable));

                disposables.add(disposable);

            } catch (Exception ex) {
                // An exception while building the answers or setting up the call is passed to
                // Timber.e, and any open dialog is dismissed without a message to the user.
                Timber.e(ex);
                activity.dismissDialog();
            }

        }

    }

    /**
     * The Security Question has been saved successfully. The user now continues
     * either to the tutorial or to the main screen.
     */
    private void onSaveComplete(UserAccount userAccount) {
        activity.dismissDialog();
        // shouldShowTutorial() picks the next screen: true opens the tutorial and false the main
        // screen. The sign-in activity then finishes so Back does not return here.
        activity.startActivity(activity.shouldShowTutorial() ? TutorialActivity.newIntent(activity) : MainActivity.createIntent(activity));
        activity.finish();
        getRouter().popCurrentController();
    }

    /**
     * There was an error saving the security question
     */
    private void showError(Throwable throwable) {
        activity.dismissDialog();
        // The throwable is not read, so every save failure shows the same generic message under
        // the screen title set in initViews.
        String message = activity.getString(R.string.error_generic_ui_fields);
        activity.showDoneDialog(title, message);
    }

    /**
     * Review each of the text fields to ensure that a proper question is selected and the
     * answer is filled out.
     */
    private boolean areFieldsValid(String question1Text, String question2Text, String question3Text,
                                   String answer1Text, String answer2Text, String answer3Text) {
        // Only an exact match with mDefaultText counts as no question chosen. Answers are not
        // trimmed, so with all three questions chosen, the answers "Rex", " " and "Blue" pass.
        return !question1Text.equals(mDefaultText)
                && !question2Text.equals(mDefaultText)
                && !question3Text.equals(mDefaultText)
                && !answer1Text.isEmpty()
                && !answer2Text.isEmpty()
                && !answer3Text.isEmpty();
    }


    /////////////////////////////////////////////////////////////////////////
    // Dialog fragment support code

    /**
     * Opens the dialog to select the question.
     */
    private void openQuestionPicker(QuestionSlot questionSlot) {
        // Hides the keyboard from whichever view has focus, usually an answer field, before the
        // picker opens.
        hideKeyboard(activity.getCurrentFocus());

        // For slot TWO the title reads "Question 2". The slot goes along as the passthrough value,
        // and this controller as the callback that receives the chosen index.
        RouterTransaction transaction = RouterTransaction.with(new SimpleListSelectorDialogController(
                "Question " + QuestionSlot.getNumber(questionSlot), security_questions, usedQuestions,
                questionSlot, this, questionsKey, SignInActivity.class, false))
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler(false))
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler());
        getRouter().pushController(transaction);
    }

    /**
     * Takes a result from the dialog, and updates the question UI
     */
    @Override
    public void onResult(Integer selectedOption, Integer passthroughCode, String key) {

        // selectedOption indexes the same array the picker was given. For example, index 4 for
        // slot TWO puts security_questions[4] into question field 2, refreshes usedQuestions, then
        // moves focus and the keyboard to answer 2.
        String selectedText = security_questions[selectedOption];

        // passthroughCode is the index of the slot that opened the picker; a slot matching none
        // of the three cases changes nothing.
        switch (QuestionSlot.fromIndex(passthroughCode)) {
            case ONE:
                setQuestionText(mQuestion1EditText, selectedText);
                mAnswer1EditText.requestFocus();
                showKeyboard(mAnswer1EditText);
                break;
            case TWO:
                setQuestionText(mQuestion2EditText, selectedText);
                mAnswer2EditText.requestFocus();
                showKeyboard(mAnswer2EditText);
                break;
            case THREE:
                setQuestionText(mQuestion3EditText, selectedText);
                mAnswer3EditText.requestFocus();
                showKeyboard(mAnswer3EditText);
                break;
        }

    }

    /////////////////////////////////////////////////////////////////////////
    // Handle the load of the security user questions

    /**
     * Loads the user's current security questions.
     */
    private void loadSecurityQuestions() {
        // Success goes to onQuestionsLoaded and failure to onLoadError, and both dismiss the
        // dialog; the subscription joins disposables.
        Disposable disposable = session.getUser()
                .doOnSubscribe(subscription -> showLoading(subscription))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(userAccount -> onQuestionsLoaded(userAccount),
                        throwable -> onLoadError(throwable));

        disposables.add(disposable);
    }

    private void showLoading(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * The security questions have been loaded, and now the controller will display each of the questions
     */
    private void onQuestionsLoaded(UserAccount userAccount) {

        List<SecurityQuestion> securityQuestions = userAccount.getSecurityQuestions();
        // Fields are filled only when the account holds exactly three questions; otherwise they
        // keep their current text, and the dialog is still dismissed.
        if (securityQuestions != null && securityQuestions.size() == 3) {
            mAnswer1EditText.setText(securityQuestions.get(0).answer);
            mAnswer2EditText.setText(securityQuestions.get(1).answer);
            mAnswer3EditText.setText(securityQuestions.get(2).answer);
            mQuestion1EditText.setText(securityQuestions.get(0).question);
            mQuestion2EditText.setText(securityQuestions.get(1).question);
            mQuestion3EditText.setText(securityQuestions.get(2).question);

            // Runs after all three question fields are set, so the flags match the loaded set. A
            // stored question whose text is not in the resource list marks nothing.
            refreshUsedQuestions();
        }

        activity.dismissDialog();
    }

    /**
     * Responsible for initializing the text view to the selected
     * security question, and also refresh the used question array based on what questions
     * were selected.
     */
    private void setQuestionText(TextView textView, String text) {
        textView.setText(text);
        // Rebuilding after the new text is set frees the question the slot held before. If slot 1
        // changes from entry 2 to entry 5, flag 2 clears and flag 5 sets.
        refreshUsedQuestions();
    }

    /**
     * Marks the question matching the given text as used.
     */
    private void markUsedQuestion(String text) {
        // Compares exact text against every entry, so duplicate entries are all flagged, and
        // placeholder or unknown text flags none.
        for (int i = 0; i < security_questions.length; i++) {
            if (text.equals(security_questions[i])) {
                usedQuestions[i] = true;
            }
        }
    }

    /**
     * Used to refresh which questions are currently used by respective slot.
     */
    private void refreshUsedQuestions() {
        // Starts from all false each time instead of toggling flags, so a question removed from a
        // field never stays marked.
        usedQuestions = new boolean[security_questions.length];
        markUsedQuestion(mQuestion1EditText.getText().toString());
        markUsedQuestion(mQuestion2EditText.getText().toString());
        markUsedQuestion(mQuestion3EditText.getText().toString());
    }

    /**
     * Logs the error loading the questions and dismisses the loading dialog
     */
    private void onLoadError(Throwable throwable) {
        // The error goes to Timber.e, and the fields keep their current text and stay editable.
        Timber.e(throwable);
        activity.dismissDialog();
    }
}
