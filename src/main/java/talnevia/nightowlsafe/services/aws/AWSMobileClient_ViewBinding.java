/*
 * Fills AWSMobileClient's two @BindString message fields from string resources. There are no views
 * or listeners, so unbind has nothing to release, and the View constructor just reuses the view's
 * context.
 */
package talnevia.nightowlsafe.services.aws;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.talnevia.nowlsafe.R;

public class AWSMobileClient_ViewBinding implements Unbinder {
    public AWSMobileClient_ViewBinding(AWSMobileClient target, Context context) {
        Resources res = context.getResources();
        target.alertPushRegistrationFailed = res.getString(
                R.string.error_push_registration_failed);
        target.errorMobileNotificationUpdateFailed = res.getString(
                R.string.mobile_notification_update_failed);
    }

    @Deprecated
    public AWSMobileClient_ViewBinding(AWSMobileClient target, View source) {
        this(target, source.getContext());
    }

    @Override
    public void unbind() {
    }
}
