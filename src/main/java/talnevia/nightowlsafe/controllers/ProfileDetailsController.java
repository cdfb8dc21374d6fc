/*
 * Profile entry step of the sign-in flow. On view setup it fetches the current user from the
 * session and fills the name and address fields. The continue click validates the fields, builds
 * an AccountProfile with a nested Address and sends it through session.updateProfile; a successful
 * save pushes SecurityQuestionsController. Clicking the country field opens a
 * SimpleListSelectorDialogController over countries_list, and the chosen index comes back through
 * onResult. Both requests show the activity's loading dialog on subscribe, and each success, error
 * and exception path dismisses it.
 */
package talnevia.nightowlsafe.controllers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import talnevia.nightowlsafe.activities.auth.SignInActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.SimpleListSelectorDialogController;
import talnevia.nightowlsafe.controllers.selection.DualResultCallback;
import talnevia.nightowlsafe.models.provisioning.QuestionSlot;
import talnevia.nightowlsafe.models.smallsafe.v2.AccountProfile;
import talnevia.nightowlsafe.models.smallsafe.v2.Address;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;

import timber.log.Timber;

/**
 * User profile and address entry details.
 */
public class ProfileDetailsController extends BaseController<SignInActivity>
        implements DualResultCallback<Integer, Integer> {


    /**
     * Text inputs assigned by ProfileDetailsController_ViewBinding and set to null again in its
     * unbind, so they can be used only while the view is bound.
     */
    @BindView(R.id.account_first_name)
    TextInputEditText mFirstNameEditText;

    @BindView(R.id.account_last_name)
    TextInputEditText mLastNameEditText;

    @BindView(R.id.account_address_1)
    TextInputEditText mAddress1EditText;

    @BindView(R.id.account_address_2)
    TextInputEditText mAddress2EditText;

    @BindView(R.id.account_city)
    TextInputEditText mCityEditText;

    @BindView(R.id.account_zip)
    TextInputEditText mZipEditText;

    @BindView(R.id.account_country)
    TextInputEditText mCountryEditText;

    @BindView(R.id.account_region)
    TextInputEditText mRegionEditText;

    /**
     * Country names given to the picker; onResult looks up the returned index in this same array,
     * so the two must stay the same array.
     */
    @BindArray(R.array.countries_list)
    String[] countries_list;

    /**
     * Copied into the inherited title in initViews; showError uses that title for its dialog.
     */
    @BindString(R.string.account_title)
    String mTitleString;

    private void setFieldText(TextView tv, String text) {
        tv.setText(text);
    }

    /** Used to display progress */
    private void showProgress(Disposable __) {
        activity.showLoadingDialog();
    }

    /** Shows an error dialog when saving the profile fails */
    private void showError(Throwable e) {
        // Closes the loading dialog first, then shows the generic field error under the screen
        // title; the Throwable is not used.
        activity.dismissDialog();
        String message = activity.getString(R.string.error_generic_ui_fields);
        activity.showDoneDialog(title, message);
    }

    /** Opens up the list of countries */
    private void showCountryPicker(QuestionSlot slot) {
        // A fresh all-false flag array is passed, so no country starts flagged; the slot and the
        // "select_country" key go to the picker, and onResult here ignores the values it receives
        // for them.
        SimpleListSelectorDialogController controller = new SimpleListSelectorDialogController(activity.getString(R.string.account_select_country), this.countries_list,
                new boolean[this.countries_list.length], slot, this,"select_country", SignInActivity.class,
                false);
        // In Conductor, FadeChangeHandler(false) keeps this screen's view attached under the
        // pushed picker, and the plain handler fades it out on pop.
        RouterTransaction transaction = RouterTransaction.with(controller)
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler(false))
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler());
        getRouter().pushController(transaction);
    }

    /**
     * Success handler of updateProfile: the returned account is not used; it closes the loading
     * dialog and pushes the security questions step with horizontal transitions.
     */
    private void openSecurityQuestions(UserAccount profile) {
        activity.dismissDialog();
        SecurityQuestionsController controller = new SecurityQuestionsController();
        RouterTransaction transaction = RouterTransaction.with(controller)
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler())
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler());
        getRouter().pushController(transaction);
    }

    /** Checks for mandatory fields */
    private boolean hasRequiredFields(String firstName, String lastName, String address1,
                                      String region, String locality, String postalCode) {
        // Any empty string fails, but whitespace-only text counts as filled. Country is checked by
        // the caller instead, and address 2 is optional.
        return !firstName.isEmpty() && !lastName.isEmpty() && !address1.isEmpty() && !region.isEmpty() &&
                !locality.isEmpty() && !postalCode.isEmpty();
    }

    /** Retrieves user profile with address
     */
    private void loadProfile() {
        // getUser's result goes to populateProfile on success and to logError on failure; the
        // loading dialog opens on subscribe.
        Disposable disposable = this.session.getUser()
                .doOnSubscribe(subscription -> this.showLoading(subscription))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> this.populateProfile(account),
                        e -> this.logError(e));

        // Kept in the inherited disposables container so the request is tracked with the
        // controller.
        this.disposables.add(disposable);
    }

    /**
     * Name fields are written only when non-null and non-empty, so any existing text stays; the
     * address fields are all written whenever an Address object exists. Example: an account with
     * last name "" and an address leaves the last-name field untouched but fills all six address
     * fields.
     */
    private void populateProfile(UserAccount profile) {
        String firstName = profile.getFirstName();
        if (firstName != null && !firstName.isEmpty()) {
            this.mFirstNameEditText.setText(firstName);
        }
        String lastName = profile.getLastName();
        if (lastName != null && !lastName.isEmpty()) {
            this.mLastNameEditText.setText(lastName);
        }
        Address address = profile.getAddress();
        if (address != null) {
            this.mAddress1EditText.setText(address.getAddress1());
            this.mAddress2EditText.setText(address.getAddress2());
            this.mCountryEditText.setText(address.getCountry());
            this.mZipEditText.setText(address.getPostalCode());
            this.mCityEditText.setText(address.getLocality());
            this.mRegionEditText.setText(address.getRegion());
        }
        // Runs whether or not an address was present, closing the dialog opened in loadProfile.
        this.activity.dismissDialog();
    }

    private void showLoading(Disposable disposable) {
        activity.showLoadingDialog();
    }

    /**
     * Failure path of loadProfile: logs and closes the dialog, leaves the form as it was, and
     * shows the user no message.
     */
    private void logError(Throwable throwable) {
        Timber.e(throwable);
        this.activity.dismissDialog();
    }


    /**
     * Submits profile and address to server
     */
    private void updateProfile(String firstName, String lastName,
                               String address1, String address2,
                               String locality, String postalCode,
                               String country, String region) {
        // Building the request and subscribing are wrapped, so an exception thrown there is logged
        // and the dialog dismissed instead of reaching the click handler.
        try {
            // Address 2 may be empty here; the other values have already passed validation in
            // updateUserProfile.
            AccountProfile profile = new AccountProfile.AccountProfileBuilder()
                    .withFirstName(firstName)
                    .withLastName(lastName)
                    .withAddress(new Address.AddressBuilder()
                            .withAddress1(address1)
                            .withAddress2(address2)
                            .withLocality(locality)
                            .withCountry(country)
                            .withPostalCode(postalCode)
                            .withRegion(region)
                            .build())
                    .build();

            // Success continues to openSecurityQuestions and failure to showError; both close the
            // dialog that showProgress opens on subscribe.
            Disposable disposable = this.session.updateProfile(profile)
                    .doOnSubscribe(subscription -> this.showProgress(subscription))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(account -> this.openSecurityQuestions(account),
                            e -> this.showError(e));
            this.disposables.add(disposable);

        } catch (Exception ex) {
            Timber.e(ex);
            activity.dismissDialog();
        }
    }


    /** BUTTON CLICK HANDLERS */

    /** Validates input before updating profile. */
    @OnClick(R.id.account_continue)
    void updateUserProfile() {
        String firstName = mFirstNameEditText.getText().toString();
        String lastName = mLastNameEditText.getText().toString();
        String address1 = mAddress1EditText.getText().toString();
        String address2 = mAddress2EditText.getText().toString();
        String locality = mCityEditText.getText().toString();
        String postalCode = mZipEditText.getText().toString();
        String country = mCountryEditText.getText().toString();
        String region = mRegionEditText.getText().toString();
        // Country is required even though hasRequiredFields does not check it. Example: every
        // field filled except city gives an empty locality, so the required-fields dialog shows
        // and no request is sent.
        if (!this.hasRequiredFields(firstName, lastName, address1, region, locality, postalCode)
                || country.isEmpty()) {
            String message = this.activity.getString(R.string.error_required_fields);
            String title = this.activity.getString(R.string.error);
            this.activity.showDoneDialog(title, message);
        } else {
            // save profile
            updateProfile(firstName, lastName, address1, address2, locality,
                    postalCode, country, region);
        }

    }

    @OnClick(R.id.account_country)
    void onCountryClick() {
        // The slot value has no effect on this screen because onResult ignores it.
        showCountryPicker(QuestionSlot.ONE);
    }

    /**
     * Callback from the country list
     * @param selection    The index of the chosen entry in countries_list
     * @param questionSlot     The slot passed to the list selector
     */
    @Override
    public void onResult(Integer selection, Integer questionSlot, String key) {
        // selection indexes countries_list, the array the picker was built from; the slot and key
        // arguments are not used.
        String country = countries_list[selection];
        setFieldText(mCountryEditText, country);
    }

    @Override
    protected void initViews(View view) {
        // Runs the base setup first, then starts the profile fetch and sets the title that error
        // dialogs use.
        super.initViews(view);
        loadProfile();
        title = mTitleString;
    }

    @Keep
    public ProfileDetailsController() {
        // Conductor re-creates controllers through a public no-argument constructor, and @Keep
        // stops code shrinking from removing it; the layout id is recorded in the inherited
        // layoutId field.
        super(SignInActivity.class);
        this.layoutId = R.layout.fragment_user_profile;
    }
}
