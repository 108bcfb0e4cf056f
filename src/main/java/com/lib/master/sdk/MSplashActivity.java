/*
 * Gates the game's splash screen behind runtime permissions. onCreate runs the subclass's
 * onSplashBefore hook, then asks PermissionUtil for dynamic permissions. Once they succeed, the
 * subclass's onSplashFinish runs on the UI thread; if they fail, the activity closes. When the
 * system returns a permission result with request code 1, the same check runs again, so the splash
 * can still finish after a later success.
 */
package com.lib.master.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.master.api.MasterActivity;
import com.master.callback.PermissionCallback;
import com.master.tools.PermissionUtil;

/**
 * @desc: 开屏页面activity
 * 继承此Activity，重写onSplashFinish
 */
public abstract class MSplashActivity extends MasterActivity {

    /**
     * 动态权限申请相关
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any permission request, so setup done here always comes before both
        // onSplashFinish and finish().
        onSplashBefore(this, savedInstanceState);
        //动态权限申请
        PermissionUtil.getDynamicPermission(MSplashActivity.this, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // runOnUiThread makes onSplashFinish run on the main thread, whichever thread
                // calls onSuccess.
                runOnUiThread(new Runnable() {
                    public void run() {
                        onSplashFinish();
                    }
                });
            }

            @Override
            public void onFail() {
                // A failed permission request ends the splash without ever calling onSplashFinish.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1 repeats the check, with the same success and failure handling as
            // onCreate; any other code is ignored.
            case 1:
                //动态权限申请
                PermissionUtil.getDynamicPermission(MSplashActivity.this, new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onSplashFinish();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

}
