/*
 * Reuses ScanActivity's camera, permission and lifecycle handling, but treats each decoded text as
 * a link. A valid URL opens ShowWebsiteActivity, which receives the address and the help title
 * through a sticky EventBus event, and this screen finishes. The manual serial-entry button is
 * hidden.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.talnevia.nowlsafe.R;

import talnevia.nightowlsafe.activities.ShowWebsiteActivity;
import talnevia.nightowlsafe.models.Website;

import org.greenrobot.eventbus.EventBus;

public class UrlScanActivity extends ScanActivity {

    private EventBus eventBus = EventBus.getDefault();

    @BindView(R.id.scan_add)
    AppCompatButton mAddButton;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UrlScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCodeDecoded(String string) {
        // Text that is not a valid URL is ignored. The base pause is never called, so continuous
        // decoding keeps running.
        if(URLUtil.isValidUrl(string)) {
            startActivity(ShowWebsiteActivity.newIntent(this));
            // A sticky event is kept by EventBus and delivered to subscribers that register later.
            // This lets the started activity receive it even though the activity was started
            // first.
            eventBus.postSticky(new Website(getString(R.string.settings_help), string));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binds this class's binding inside super.onCreate, so mAddButton can be used
        // only after that call.
        mAddButton.setVisibility(View.GONE);
    }
}
