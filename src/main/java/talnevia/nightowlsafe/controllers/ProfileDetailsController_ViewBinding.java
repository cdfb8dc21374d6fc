/*
 * Binding for ProfileDetailsController. The constructor looks up each input in the root view and
 * assigns it to the controller's fields. It attaches debouncing click listeners that call
 * onCountryClick and updateUserProfile, and loads the country array and title string from
 * resources. unbind clears those fields and listeners and throws if it is run a second time on the
 * same binding.
 */
package talnevia.nightowlsafe.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.controllers.base.BaseController_ViewBinding;

/**
 * Binds click listeners and fields for views in the {@link ProfileDetailsController} class
 */
public class ProfileDetailsController_ViewBinding extends BaseController_ViewBinding {

    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private ProfileDetailsController target;
    /**
     * The views that carry listeners are kept so unbind can detach those listeners.
     */
    private View countryView;
    private View continueView;

    /**
     * @param target - controller whose fields are bound
     * @param source - root view of the controller
     */
    public ProfileDetailsController_ViewBinding(ProfileDetailsController target, View source) {
        // Each findRequired lookup throws, naming the quoted field, when the id is absent or the
        // view has the wrong type.
        super(target, source);
        this.target = target;
        target.mFirstNameEditText = Utils.findRequiredViewAsType(source, R.id.account_first_name, "field 'mFirstNameEditText'", TextInputEditText.class);
        target.mLastNameEditText = Utils.findRequiredViewAsType(source, R.id.account_last_name, "field 'mLastNameEditText'", TextInputEditText.class);
        target.mAddress1EditText = Utils.findRequiredViewAsType(source, R.id.account_address_1, "field 'mAddress1EditText'", TextInputEditText.class);
        target.mAddress2EditText = Utils.findRequiredViewAsType(source, R.id.account_address_2, "field 'mAddress2EditText'", TextInputEditText.class);
        target.mCityEditText = Utils.findRequiredViewAsType(source, R.id.account_city, "field 'mCityEditText'", TextInputEditText.class);
        target.mZipEditText = Utils.findRequiredViewAsType(source, R.id.account_zip, "field 'mZipEditText'", TextInputEditText.class);
        // The country view is found once and used both as mCountryEditText and as the click target
        // for onCountryClick.
        View view = Utils.findRequiredView(source, R.id.account_country, "field 'mCountryEditText' and method 'onCountryClick'");
        target.mCountryEditText = Utils.castView(view, R.id.account_country, "field 'mCountryEditText'", TextInputEditText.class);
        countryView = view;
        // DebouncingOnClickListener ignores repeated clicks delivered in quick succession, so a
        // double tap opens one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCountryClick();
            }
        });
        target.mRegionEditText = Utils.findRequiredViewAsType(source, R.id.account_region, "field 'mRegionEditText'", TextInputEditText.class);
        // The continue button is not stored on the controller; only its listener is attached,
        // calling updateUserProfile.
        view = Utils.findRequiredView(source, R.id.account_continue, "method 'updateUserProfile'");
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateUserProfile();
            }
        });
        // The array and string are read through the root view's context resources.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.countries_list = res.getStringArray(R.array.countries_list);
        target.mTitleString = res.getString(R.string.account_title);
    }

    /**
     * Clears all stored references; throws if the bindings were already cleared.
     */
    @Override
    public void unbind() {
        // The local copy lets this.target be set to null first while the controller's fields are
        // still cleared through it.
        ProfileDetailsController target = this.target;
        if(target == null) {
            // Reached on a second unbind of the same binding.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mFirstNameEditText = null;
            target.mLastNameEditText = null;
            target.mAddress1EditText = null;
            target.mAddress2EditText = null;
            target.mCityEditText = null;
            target.mZipEditText = null;
            target.mCountryEditText = null;
            target.mRegionEditText = null;
            // Listeners are removed before the view references are dropped, so the views stop
            // calling into the controller.
            this.countryView.setOnClickListener(null);
            countryView = null;
            this.continueView.setOnClickListener(null);
            continueView = null;
            // The base binding is cleared last.
            super.unbind();
        }
    }
}
