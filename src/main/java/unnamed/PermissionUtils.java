package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 要申请权限，添加 {@link PermissionUtils#requestPermissions(Activity, String[], int)}。
 */
public class PermissionUtils {

    /**
     * 检查上下文是否获得了授予的权限
     *
     * @param context    context
     * @param permission permission
     * @return return
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // True only for PERMISSION_GRANTED. Any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 为活动请求权限
     *
     * @param activity    activity
     * @param permission  permission
     * @param requestCode requestCode
     */
    public static void requestPermission(@NonNull Activity activity, @NonNull String permission,
                                         @IntRange(from = 0) int requestCode) {
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 为碎片请求权限
     *
     * @param fragment    fragment
     * @param permission  permission
     * @param requestCode requestCode
     */
    public static void requestPermission(@NonNull Fragment fragment, @NonNull String permission,
                                         @IntRange(from = 0) int requestCode) {
        requestPermissions(fragment, new String[]{permission}, requestCode);
    }

    /**
     * 为活动请求权限
     *
     * @param activity    activity
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                          @IntRange(from = 0) int requestCode) {
        // Results go to the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 为碎片请求权限
     *
     * @param fragment    fragment
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                          @IntRange(from = 0) int requestCode) {
        // Results go to this fragment's own onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 检查该权限是否在权限数组中，以及授予结果是否已授予。
     *
     * @param permission   permission
     * @param permissions  permissions
     * @param grantResults grantResults
     * @return return
     */
    public static boolean isGranted(@NonNull String permission, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // grantResults is indexed in parallel with permissions. An empty array gives false, and
        // the first granted match returns true even if a duplicate entry was denied.
        int length = permissions.length;
        for (int index = 0; index < length; index++) {
            if (permission.equals(permissions[index]) && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

}
