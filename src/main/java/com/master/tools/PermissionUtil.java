package com.master.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.master.callback.PermissionCallback;
import com.master.model.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请, with the permissions kept in PermissionInfo.
 */
public class PermissionUtil {
    /**
     * The activity whose permissions were last requested: its next check is the answer.
     */
    private static Activity requested;

    /**
     * All granted gives onSuccess. Otherwise the first check requests the missing ones with
     * PermissionInfo's request code, and a check after the answer gives onFail (after the tips
     * dialog when PermissionInfo asks for it).
     */
    public static void getDynamicPermission(Activity activity, final PermissionCallback callback) {
        PermissionInfo info = PermissionInfo.getInstance();
        List<String> missing = new ArrayList<String>();
        for (String permission : info.getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess();
        } else if (requested != activity) {
            requested = activity;
            activity.requestPermissions(missing.toArray(new String[0]), info.getRequestCode());
        } else if (info.isShowTipsDialog()) {
            String tips = TextUtils.isEmpty(info.getTipsInfo()) ? "缺少必要的权限，无法进入游戏" : info.getTipsInfo();
            new AlertDialog.Builder(activity)
                    .setMessage(tips)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFail();
                        }
                    }).show();
        } else {
            callback.onFail();
        }
    }
}
