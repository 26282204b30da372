/* Stand-in for the marshmallow permission helper's FragmentManagePermission (permission.auron.com, not served):
   the app only extends it, so it is a plain support Fragment. */
package permission.auron.com.marshmallowpermissionhelper;

import android.support.v4.app.Fragment;

public class FragmentManagePermission extends Fragment {
}
