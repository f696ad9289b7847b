/*
 * Runs runtime permission requests for subclasses and calls the listener only when every requested
 * permission is granted.
 */
package com.sm.xchamber.app.base;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.wsq.library.utils.ToastUtils;

//权限申请：全部授予后回调 onFinish，否则提示 tip
public class BaseActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSION = 0x10;
    /**
     * Only one request is tracked; a new request replaces the previous listener and tip.
     */
    private OnPermissionListener mPermissionListener;
    private String mPermissionTip;

    public interface OnPermissionListener {
        void onFinish();
    }

    public void onRequestPermission(OnPermissionListener listener, String[] permissions, String tip) {
        mPermissionListener = listener;
        mPermissionTip = tip;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no listener set, are ignored.
        if (requestCode != REQUEST_PERMISSION || mPermissionListener == null) return;
        // Any denial shows the tip and skips the callback; an empty result array, as for an
        // interrupted request, reaches onFinish.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.onToast(mPermissionTip);
                return;
            }
        }
        mPermissionListener.onFinish();
    }
}
