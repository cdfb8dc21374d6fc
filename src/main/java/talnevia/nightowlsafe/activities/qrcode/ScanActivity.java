/*
 * Scans codes with the camera and sends a decoded serial number into the add-device flow. onCreate
 * gives PermissionActivityBase the camera permission, and continuous decoding starts only from its
 * onPermissionsGranted callback. Each decoded text reaches onCodeDecoded, which pauses the
 * scanner. A matching serial opens AddDeviceActivity and finishes this screen; any other text
 * shows an error dialog whose OK resumes scanning. The help overlay and the lifecycle callbacks
 * also pause and resume the same scanner view, and subclasses replace onCodeDecoded to handle
 * other kinds of code.
 */
package talnevia.nightowlsafe.activities.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talnevia.nowlsafe.R;

import java.util.List;
import java.util.regex.Pattern;

import talnevia.nightowlsafe.activities.AddDeviceActivity;
import talnevia.nightowlsafe.activities.base.PermissionActivityBase;
import talnevia.nightowlsafe.controllers.dialogs.MessageDialogFragment;

public class ScanActivity extends PermissionActivityBase {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.scan_view)
    DecoratedBarcodeView mBarcodeView;

    @BindView(R.id.scan_layout)
    RelativeLayout mScanLayout;

    @BindView(R.id.scan_help_layout)
    RelativeLayout mHelpLayout;

    /**
     * Matches "CS-0", then a 3 or 4, then "WFB-SW", then nine characters from the listed set.
     * Because callers use find(), the match may sit inside longer text: "x CS-04WFB-SW123456789 y"
     * passes.
     */
    private static final Pattern SERIAL_PATTERN = Pattern.compile("CS-0([34]{1})WFB-SW([0123456789ABCDEFGHIJKLMSRY]{9})");

    /**
     * setFlags replaces any flags on the intent, leaving only CLEAR_TOP. An instance already in
     * the task is reused, and the activities above it are cleared.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The listener set in onCodeDecoded replaces the positive button's own handler, so the dialog
     * is not closed automatically. This method is all that runs on OK.
     */
    private void onErrorDialogOkClick(MessageDialogFragment dialogFragment, View v) {
        dialogFragment.dismiss();
        // Needed because onCodeDecoded paused the scanner before it showed this dialog.
        mBarcodeView.resume();
    }

    private void startDecoding() {
        mBarcodeView.setStatusText("");
        // Every decoded result goes to onCodeDecoded; intermediate result points are ignored.
        mBarcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                onCodeDecoded(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
    }

    /**
     * Protected so that subclasses can swap the serial check for their own handling. The scanner
     * is paused first, so no further results arrive while the next screen or the dialog is up.
     */
    protected void onCodeDecoded(String serial) {
        mBarcodeView.pause();
        if(SERIAL_PATTERN.matcher(serial).find()) {
            // The add flow's result goes on to the screen that started this one (request 25)
            startActivity(AddDeviceActivity.createIntent(this, serial).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
        else {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    getString(R.string.dialog_error), getString(R.string.dialog_qr_code_message));
            // The next statement casts dialog.getDialog() to an androidx AlertDialog; any other dialog
            // type throws ClassCastException there.
            dialog.showNow(getSupportFragmentManager(), "confirm_dialog");
            ((androidx.appcompat.app.AlertDialog) dialog.getDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(v -> onErrorDialogOkClick(dialog, v));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so an open help overlay is closed before the screen
        // itself is left.
        onBackPressed();
        return true;
    }

    @Override
    protected void onPermissionsDenied() {
        // The screen closes because the scanner cannot run without the camera.
        Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onPermissionsGranted() {
        startDecoding();
    }

    @OnClick(R.id.scan_help)
    void onHelpClick() {
        // The camera stays paused while help covers the scan layout; onBackPressed resumes it.
        mBarcodeView.pause();
        mScanLayout.setVisibility(View.GONE);
        mHelpLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.scan_add)
    void onScanClick() {
        mBarcodeView.pause();
        // Manual entry starts with an empty field. The forwarded flag passes the result to this
        // screen's caller, and finish removes this screen from the back stack.
        startActivity(SerialNumberActivity.newIntent(this, "").addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are inherited from the base class. The camera is the only permission this
        // screen asks for.
        permissions = new String[]{Manifest.permission.CAMERA};
        requiresAuth = true;

        setContentView(R.layout.activity_scan);

        // Locks the screen to portrait only when the resource flag is true; otherwise it follows
        // the device.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.scan_app_bar_title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the help overlay and resumes scanning; only a second back leaves the
        // screen.
        if(mHelpLayout.getVisibility() == View.VISIBLE) {
            mHelpLayout.setVisibility(View.GONE);
            mScanLayout.setVisibility(View.VISIBLE);
            mBarcodeView.resume();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the scanner view consumes stop here, and the rest fall through to the default
        // handling.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the scanner while the activity is not in front; onResume starts it
        // again.
        mBarcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }
}
