/*
 * Checks the requested runtime permissions on every onPostResume. If all are granted, or the array
 * is null or empty, onPermissionsGranted runs. The first time any are missing, the system request
 * is made. After that, each resume with permissions still missing calls onPermissionsDenied.
 * Because the permission dialog pauses the activity, the answer is handled on the resume that
 * follows it.
 */
package talnevia.nightowlsafe.activities.base;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PermissionActivityBase extends AppActivityBase {
    /**
     * Set once and never reset, so each activity instance asks the system for permissions at most
     * once.
     */
    private AtomicBoolean permissionRequestPending = new AtomicBoolean( false );
    protected String[] permissions;

    private boolean hasPermission( String permission ) {
        return ActivityCompat.checkSelfPermission( this, permission ) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasAllPermissions( String[] permissions ) {

        for( String permission : permissions ) {
            if( !hasPermission( permission ) ) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissions( String[] permissions ) {
        ActivityCompat.requestPermissions( this, permissions, 125 );
    }

    protected abstract void onPermissionsDenied();

    protected abstract void onPermissionsGranted();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Null or fully granted permissions both go to onPermissionsGranted.
        if( this.permissions == null || hasAllPermissions( this.permissions ) ) {
            onPermissionsGranted();
        } else if( permissionRequestPending.compareAndSet( false, true ) ) {
            requestPermissions( this.permissions );
        } else {
            // Any later resume with permissions still missing reports the denial.
            onPermissionsDenied();
        }
    }
}
