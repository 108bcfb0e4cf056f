/*
 * Shows a two-button dialog asking the player to confirm quitting and passes the choice to a
 * MasterQuitCallBack.
 */
package com.master.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.master.callback.MasterQuitCallBack;

public class UIUtil {

    /**
     * 默认退出框: yes gives quit(), no gives cancel().
     */
    public static void showDefaultQuit(Context context, final MasterQuitCallBack quitCallBack) {
        // The dialog stays cancelable by default, so closing it with the back key calls neither
        // quit nor cancel.
        new AlertDialog.Builder(context)
                .setTitle("确认退出游戏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitCallBack.quit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitCallBack.cancel();
                    }
                }).show();
    }
}
