/* Stand-in for the marshmallow permission helper's ActivityManagePermission (permission.auron.com, not served):
   runtime permission requests through ActivityCompat, answered from the real result. */
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 100; // FragmentActivity takes only 8-bit request codes

    private PermissionResult mPermissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionResult = permissionResult;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        permissionResult.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || mPermissionResult == null)
            return;

        PermissionResult permissionResult = mPermissionResult;
        mPermissionResult = null;

        boolean granted = grantResults.length > 0;
        boolean foreverDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    foreverDenied = true;
            }
        }

        if (granted)
            permissionResult.permissionGranted();
        else if (foreverDenied)
            permissionResult.permissionForeverDenied();
        else
            permissionResult.permissionDenied();
    }
}
