/*
 * Lets the user type a device serial number by hand, pre-filled from the intent extra. Continue
 * checks the text against the same pattern that ScanActivity uses. A match opens
 * AddDeviceActivity, forwarding the result to this screen's caller, and finishes this screen. Any
 * other text shows an error dialog and leaves the field as typed, so the user can correct it and
 * try again.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.talnevia.nowlsafe.R;

import java.util.regex.Pattern;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.activities.base.AppActivityBase;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;

public class SerialNumberActivity extends AppActivityBase {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.serial)
    TextInputEditText mSerialEditText;

    private static final String EXTRA_SERIAL = "SerialNumberActivity.serial";
    /**
     * Must stay the same as ScanActivity's pattern, so that scanned and typed serials are accepted
     * alike.
     */
    private static final Pattern SERIAL_PATTERN = Pattern.compile("CS-0([34]{1})WFB-SW([0123456789ABCDEFGHIJKLMSRY]{9})");

    /**
     * ScanActivity passes an empty string here, so manual entry reached from the scanner starts
     * blank.
     */
    public static Intent newIntent(Context context, String serial) {
        Intent intent = new Intent(context, SerialNumberActivity.class);
        intent.putExtra(EXTRA_SERIAL, serial);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @OnClick(R.id.serial_continue)
    void onContinueClick() {
        // The text is not trimmed. Because find() searches for the match anywhere, "
        // CS-03WFB-SW12345678A " still passes with its spaces.
        String serialNumber = mSerialEditText.getEditableText().toString();
        if(SERIAL_PATTERN.matcher(serialNumber).find()) {
            startActivity(AddDeviceActivity.createIntent(this, serialNumber).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
        else {
            // Nothing else is done on a mismatch, so the screen stays open with the user's text
            // still in place.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    getString(R.string.dialog_error), getString(R.string.dialog_serial_number));
            dialog.show(getSupportFragmentManager(), "confirm_dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_serial);

        requiresAuth = true;

        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.serial_app_bar_title);
        }
        // A missing extra gives null, which TextView shows as empty text.
        mSerialEditText.setText(getIntent().getStringExtra(EXTRA_SERIAL));
    }
}
