/*
 * Requests runtime permissions through a builder: with, permissions and result must all be set
 * before request, which reads both. Pending callbacks sit in a static map under a fresh request
 * code, and the host's onRequestPermissionsResult must pass its arguments to the static method
 * here, which delivers each callback and removes it.
 */
package cn.vellavo.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：已有的权限直接回调 onGranted，其余向系统申请，
 * 结果由 Activity/Fragment 的 onRequestPermissionsResult 转发回来
 */
public class PermissionReq {

    private static final SparseArray<Result> sResults = new SparseArray<>();
    // 从 100 开始，避开 BaseActivity 自己的请求码
    private static int sRequestCode = 100;

    private final Activity mActivity;
    private String[] mPermissions;
    private Result mResult;

    private PermissionReq(Activity activity) {
        mActivity = activity;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity);
    }

    public PermissionReq permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionReq result(Result result) {
        mResult = result;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so nothing is checked and
        // onGranted runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            mResult.onGranted();
            return;
        }
        // Each request takes its own code, so several requests can be pending without their
        // callbacks mixing.
        int requestCode = sRequestCode++;
        sResults.put(requestCode, mResult);
        ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Result result = sResults.get(requestCode);
        // Codes this class never issued, or has already delivered, are ignored.
        if (result == null) return;
        sResults.remove(requestCode);
        // 取消申请时 grantResults 为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        // Granted only when every result is granted; a single denial in the group leads to
        // onDenied.
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.onGranted();
        } else {
            result.onDenied();
        }
    }

    public interface Result {
        void onGranted();

        void onDenied();
    }
}
