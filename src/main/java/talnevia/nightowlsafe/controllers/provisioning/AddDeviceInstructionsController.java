/*
 * Shows the add-device instructions under their title and, when continue is tapped, pushes
 * MobileDataController as the next step.
 */
package talnevia.nightowlsafe.controllers.provisioning;

import android.view.View;

import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.controllers.base.BaseController;

public class AddDeviceInstructionsController extends BaseController<AddDeviceActivity> {
    public AddDeviceInstructionsController() {
        super(AddDeviceActivity.class);
        layoutId = R.layout.fragment_add_device_instructions;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        title = activity.getString(R.string.add_device_label);
    }

    @OnClick(R.id.add_device_continue)
    void btnSetupOnClick(View view) {
        // A new transaction is built on every tap; the binding's debouncing listener keeps quick
        // repeat taps from reaching here.
        RouterTransaction transaction = RouterTransaction.with(new MobileDataController()).pushChangeHandler(new HorizontalChangeHandler()).popChangeHandler(new HorizontalChangeHandler());
        getRouter()
                .pushController(transaction);
    }
}
