/*
 * Fills ProfileDetailsAccountDetailsController's input layouts, edit texts, continue button,
 * country array and title string from the inflated layout and its resources. It also routes taps
 * on the country field to onCountryClick. Every view lookup is required and type-checked, so a
 * missing id or a wrong view type fails construction. unbind nulls each field, removes the country
 * listener and releases the base binding. Calling it a second time throws.
 */
package talnevia.nightowlsafe.controllers;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

public class ProfileDetailsAccountDetailsController_ViewBinding extends BaseController_ViewBinding {

    private ProfileDetailsAccountDetailsController target;

    private View countryClickListenerView;


    public ProfileDetailsAccountDetailsController_ViewBinding(final ProfileDetailsAccountDetailsController target, View source) {
        super(target, source);
        this.target = target;
        target.mFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.account_first_name_layout, "field \'mFirstNameLayout\'", TextInputLayout.class);
        target.mLastNameLayout = Utils.findRequiredViewAsType(source, R.id.account_last_name_layout, "field \'mLastNameLayout\'", TextInputLayout.class);
        target.mFirstNameEditText = Utils.findRequiredViewAsType(source, R.id.account_first_name, "field \'mFirstNameEditText\'", TextInputEditText.class);
        target.mLastNameEditText = Utils.findRequiredViewAsType(source, R.id.account_last_name, "field \'mLastNameEditText\'", TextInputEditText.class);
        target.mAddress1EditText = Utils.findRequiredViewAsType(source, R.id.account_address_1, "field \'mAddress1EditText\'", TextInputEditText.class);
        target.mAddress2EditText = Utils.findRequiredViewAsType(source, R.id.account_address_2, "field \'mAddress2EditText\'", TextInputEditText.class);
        target.mCityEditText = Utils.findRequiredViewAsType(source, R.id.account_city, "field \'mCityEditText\'", TextInputEditText.class);
        target.mZipEditText = Utils.findRequiredViewAsType(source, R.id.account_zip, "field \'mZipEditText\'", TextInputEditText.class);
        // One lookup serves both the country field and the click target. The message names both
        // uses so a missing view is reported for each, and castView then checks its type.
        View countryView = Utils.findRequiredView(source, R.id.account_country, "field \'mCountryEditText\' and method \'onCountryClick\'");
        target.mCountryEditText = Utils.castView(countryView, R.id.account_country, "field \'mCountryEditText\'", TextInputEditText.class);
        this.countryClickListenerView = countryView;
        // The debouncing listener ignores taps that arrive before it re-enables, so a quick double
        // tap does not open two selectors.
        countryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCountryClick();
            }
        });
        target.mRegionEditText = Utils.findRequiredViewAsType(source, R.id.account_region, "field \'mRegionEditText\'", TextInputEditText.class);
        target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.account_continue, "field \'mContinueButton\'", AppCompatButton.class);
        // The country array and title come from the source view's context. onItemSelected indexes
        // this exact array.
        Resources resources = source.getContext().getResources();
        target.countries_list = resources.getStringArray(R.array.countries_list);
        target.mTitleString = resources.getString(R.string.account_change_address);
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be nulled on the bound controller after this.target is
        // cleared.
        ProfileDetailsAccountDetailsController target = this.target;
        if (target != null) {
            this.target = null;
            target.mFirstNameLayout = null;
            target.mLastNameLayout = null;
            target.mFirstNameEditText = null;
            target.mLastNameEditText = null;
            target.mAddress1EditText = null;
            target.mAddress2EditText = null;
            target.mCityEditText = null;
            target.mZipEditText = null;
            target.mCountryEditText = null;
            target.mRegionEditText = null;
            target.mContinueButton = null;
            // The anonymous listener holds the controller, so removing it stops the country view
            // from keeping the controller reachable after unbind.
            this.countryClickListenerView.setOnClickListener(null);

            this.countryClickListenerView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
