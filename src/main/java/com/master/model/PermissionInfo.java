/*
 * Holds one shared set of runtime permission settings: the permissions to ask for, the request
 * code, and whether to show a tips dialog and with what text. PermissionUtil reads it on every
 * check, so these must be set before permissions are requested.
 */
package com.master.model;

/**
 * 动态权限申请信息, shared by the whole process.
 */
public class PermissionInfo {
    private static PermissionInfo permissionInfo;

    /**
     * The empty default means a check made before setPermissions finds nothing missing and reports
     * success at once.
     */
    private String[] permissions = new String[0];
    private int requestCode;
    private boolean showTipsDialog;
    private String tipsInfo;

    public static synchronized PermissionInfo getInstance() {
        if (permissionInfo == null) {
            permissionInfo = new PermissionInfo();
        }
        return permissionInfo;
    }

    private PermissionInfo() {
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isShowTipsDialog() {
        return showTipsDialog;
    }

    public void setShowTipsDialog(boolean showTipsDialog) {
        this.showTipsDialog = showTipsDialog;
    }

    public String getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }
}
