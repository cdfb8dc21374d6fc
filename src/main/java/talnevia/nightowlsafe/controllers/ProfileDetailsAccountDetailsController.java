/*
 * Edits the name and postal address of the account that session.getUser returns. initViews
 * calls loadAccount, which copies the fetched names and address into the edit texts while a
 * loading indicator shows. Tapping the country field opens a SimpleListSelectorDialogController
 * over countries_list, and the chosen index returns through onResult to fill that field. The
 * continue button is hidden, so saving happens only through the done menu action. saveAccount
 * checks required fields, builds an AccountProfile and sends it through session, reporting failure
 * in an error dialog.
 */
package talnevia.nightowlsafe.controllers;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import talnevia.nightowlsafe.activities.AccountDetailsActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.dialogs.SimpleListSelectorDialogController;
import talnevia.nightowlsafe.controllers.selection.DualResultCallback;
import talnevia.nightowlsafe.models.provisioning.QuestionSlot;
import talnevia.nightowlsafe.models.smallsafe.v2.AccountProfile;
import talnevia.nightowlsafe.models.smallsafe.v2.Address;
import talnevia.nightowlsafe.models.smallsafe.v2.UserAccount;

import timber.log.Timber;

public class ProfileDetailsAccountDetailsController extends BaseController<AccountDetailsActivity> implements DualResultCallback<Integer, Integer> {

    @BindString(R.string.account_change_address)
    String mTitleString;

    /**
     * Passed to the country selector dialog as its key.
     */
    public static String selectCountryKey = "select_country";

    /**
     * onResult turns the dialog's result index into a country name using this array.
     */
    @BindArray(R.array.countries_list)
    String[] countries_list;


    @BindView(R.id.account_first_name_layout)
    TextInputLayout mFirstNameLayout;
    @BindView(R.id.account_last_name_layout)
    TextInputLayout mLastNameLayout;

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
    @BindView(R.id.account_continue)
    AppCompatButton mContinueButton;

    @Keep
    public ProfileDetailsAccountDetailsController() {
        super(AccountDetailsActivity.class);
        layoutId = R.layout.fragment_user_profile;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done action saves and returns true, consuming the event; every other id goes to
        // super.
        switch (id) {
            case R.id.action_done:
                saveAccount();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping the country field opens the selector for slot ONE instead of relying on typing.
     */
    @OnClick(R.id.account_country)
    void onCountryClick() {
        showCountrySelector(QuestionSlot.ONE);
    }

    @Override
    public void onResult(Integer selection, Integer questionSlot, String key) {
        String country = countries_list[selection];

        setFieldText(mCountryEditText, country);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The fetch starts before the title is set; both run on the same call, so the order has no
        // visible effect.
        loadAccount();

        title = mTitleString;
        mContinueButton.setVisibility(View.GONE);
    }


    /**
     * Uses isEmpty, so a field holding only spaces counts as filled. Address 2 is not required,
     * and the country is checked by the caller.
     */
    private boolean allFieldsFilled(String firstName, String lastName, String address1, String region, String city, String zip) {
        return !firstName.isEmpty()
                && !lastName.isEmpty()
                && !address1.isEmpty()
                && !region.isEmpty()
                && !city.isEmpty()
                && !zip.isEmpty();
    }


    private void setFieldText(TextView field, String value) {
        field.setText(value);
    }

    private void onAccountSaved(UserAccount account) {
        activity.dismissDialog();

        getRouter().popCurrentController();
    }

    /**
     * The Throwable is not shown. The dialog reuses the title set in initViews with a generic
     * fields message.
     */
    private void onError(Throwable t) {
        activity.dismissDialog();

        String rawError = activity.getString(R.string.error_generic_ui_fields);

        activity.showDoneDialog(title, rawError);
    }

    private void showCountrySelector(QuestionSlot slot) {
        // The selector gets the country list, an all-false boolean array with one entry per
        // country, the slot, this controller as callback, selectCountryKey and the activity class.
        RouterTransaction transaction = RouterTransaction.with(new SimpleListSelectorDialogController(
                activity.getString(R.string.account_select_country),
                this.countries_list,
                new boolean[this.countries_list.length],
                slot,
                this,
                selectCountryKey,
                AccountDetailsActivity.class,
                false

        ))
                .pushChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler(false))
                .popChangeHandler(new com.bluelinelabs.conductor.changehandler.FadeChangeHandler());

        getRouter()
                .pushController(transaction);
    }

    private void saveAccount() {
        String firstName = mFirstNameEditText.getText().toString();
        String lastName = mLastNameEditText.getText().toString();
        String address1 = mAddress1EditText.getText().toString();
        String address2 = mAddress2EditText.getText().toString();
        String city = mCityEditText.getText().toString();
        String zip = mZipEditText.getText().toString();
        String country = mCountryEditText.getText().toString();
        String region = mRegionEditText.getText().toString();

        // Country is checked alongside the six fields, so only address 2 may be empty. For
        // example, an empty zip shows the required-fields dialog and sends nothing.
        if (allFieldsFilled(firstName, lastName, address1, region, city, zip) && !country.isEmpty()) {
            try{
                AccountProfile accountDetails = new AccountProfile.AccountProfileBuilder()
                        .withFirstName(firstName)
                        .withLastName(lastName)
                        .withAddress(
                                new Address.AddressBuilder()
                                        .withAddress1(address1)
                                        .withAddress2(address2)
                                        .withLocality(city)
                                        .withCountry(country)
                                        .withPostalCode(zip)
                                        .withRegion(region)
                                        .build()
                        )
                        .build();

                // The Consumer<Disposable> lambda shows the loading indicator. A result goes to
                // onAccountSaved, which hides it, and an error goes to onError, which hides it as
                // well.
                Disposable disposable = session.updateProfile(accountDetails)
                        .doOnSubscribe(subscription -> showLoading(subscription))
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> onAccountSaved(s), e -> onError(e));

                disposables.add(disposable);
            } catch (Exception ex){
                Timber.e(ex);
                activity.dismissDialog();
            }
        } else {
            String generalError = activity.getString(R.string.error_required_fields);
            String errorTitle = activity.getString(R.string.error);
            activity.showDoneDialog(errorTitle, generalError);
        }
    }

    /**
     * Shows the loading indicator, for the save here and for the fetch in loadAccount.
     */
    private void showLoading(Disposable disposable) {
        activity.showLoadingDialog();
    }

    private void loadAccount() {
        Disposable disposable = session.getUser()
                .doOnSubscribe(subscription -> showLoading(subscription))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> populateAccount(s), e -> onLoadError(e));
        disposables.add(disposable);
    }

    /**
     * A failed fetch is only logged and loading is hidden. The fields keep whatever the layout
     * shows, and no dialog appears.
     */
    private void onLoadError(Throwable e) {
        Timber.e(e);

        activity.dismissDialog();
    }

    /**
     * Names are written only when they are non-null and non-empty, so a blank value leaves the
     * existing text. Address fields are copied as they are, but only when an Address is present.
     */
    private void populateAccount(UserAccount detailedAccount) {
        String firstName = detailedAccount.getFirstName();

        if (firstName != null && !firstName.isEmpty()) {
            mFirstNameEditText.setText(firstName);
        }

        String lastName = detailedAccount.getLastName();

        if (lastName != null && !lastName.isEmpty()) {
            mLastNameEditText.setText(lastName);
        }

        Address address = detailedAccount.getAddress();

        if (address != null) {
            mAddress1EditText.setText(address.getAddress1());
            mAddress2EditText.setText(address.getAddress2());
            mCountryEditText.setText(address.getCountry());
            mZipEditText.setText(address.getPostalCode());
            mCityEditText.setText(address.getLocality());
            mRegionEditText.setText(address.getRegion());
        }

        // Hides the indicator shown when the fetch began.
        activity.dismissDialog();
    }
}
