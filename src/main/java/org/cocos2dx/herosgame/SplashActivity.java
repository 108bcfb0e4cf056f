/*
 * Runs the SDK splash screen on a white background. It requests runtime permissions through the
 * SDK before the splash begins, then starts Herosgame and finishes when the splash ends.
 */
package org.cocos2dx.herosgame;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.lib.master.sdk.MSplashActivity;
import com.lib.master.sdk.MasterSDK;

public class SplashActivity extends MSplashActivity {



    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected void onSplashBefore(Context context, Bundle bundle) {
        // Permissions are requested before the splash content is shown, through the SDK helper and
        // not the platform dialog directly.
        this.getPermission();
    }

    @Override
    public void onSplashFinish() {
        // Finishing after the start takes the splash out of the back stack, so Back from the game
        // does not return to it.
        Intent intent = new Intent(SplashActivity.this, Herosgame.class);
        startActivity( intent );
        this.finish();
    }

    public void getPermission(){
        //需要自行适配动态权限,需要动态获取的权限,仅列举部分:对于其他权限按照该格式自行在下面写
        String[] permissions={
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,};

        MasterSDK.getInstance().getDynamicPermission(permissions,1,true,"");
    }
}
