/*
 * Creates and dismisses dialogs for the task classes. showProgress always returns its dialog but
 * shows it only for an Activity that isn't finishing. dismiss accepts null and dialogs that aren't
 * showing.
 */
package com.master.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener onDismissListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setOnDismissListener(onDismissListener);
        // Can't be closed by the back key or an outside touch, so it closes only through dismiss,
        // which fires the listener.
        progressDialog.setCancelable(false);

        // For a non-Activity context or a finishing Activity the dialog is never shown. dismiss
        // then skips it because isShowing is false, so the dismiss listener never fires.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Dialog showNetErrorDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("网络连接失败,请检查连接后重试");
        builder.setPositiveButton("确定", listener);
        Dialog dialog = builder.create();
        // Shown at once, with no check on the Activity state as showProgress makes.
        dialog.show();
        return dialog;
    }
}
