/*
 * Keeps the add-device flow on the mobile-data screen until MobileDataChecker reports mobile data
 * as off. The binding sends taps on the Next button to onNextClick. That method either shows an
 * error toast or pushes AddDevicePickDeviceController with horizontal transitions.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;

import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.services.provisioning.MobileDataChecker;

/**
 * Ensures mobile data is disabled before proceeding to the next screen
 * when adding a new device.
 */
public class MobileDataController extends BaseController<AddDeviceActivity> {

    @Keep
    public MobileDataController(){
        super(AddDeviceActivity.class);
        this.layoutId = R.layout.fragment_mobile_data;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The title is set after the base initViews has run, using the activity's
        // mobile_data_label string.
        this.title = this.activity.getString(R.string.mobile_data_label);
    }

    @OnClick(R.id.mobile_data_next)
    void onNextClick(){

        // Make sure the users' mobile data capabilities are disabled before proceeding
        boolean bMobDataEnable = MobileDataChecker.isMobileDataEnabled();

        // While mobile data stays on, each tap shows the toast again and the screen does not
        // change.
        if (bMobDataEnable) {
            Toast.makeText(this.activity,R.string.mobile_data_error, Toast.LENGTH_LONG).show();
        }
        else {
            // The pop handler is horizontal too, so going back from the pick-device screen also
            // slides horizontally.
            RouterTransaction transaction = RouterTransaction.with(new AddDevicePickDeviceController())
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler());
            getRouter().pushController(transaction);
        }
    }

}
