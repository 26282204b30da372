/* Stand-in for the marshmallow permission helper's PermissionResult (permission.auron.com, not served). */
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
