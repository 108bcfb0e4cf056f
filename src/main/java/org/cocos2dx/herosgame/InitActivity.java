/*
 * Chooses the first screen after startup and initialises the SDK in landscape, non-debug mode on
 * every path. A cached "isRestart" flag sends the user straight to Herosgame and then resets the
 * flag. Without that flag, the SDK channel name picks the health notice or the splash screen.
 */
package org.cocos2dx.herosgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.master.sdk.MasterSDK;
import com.master.model.MasterConfig;

import utils.CacheUtils;

public class InitActivity extends Activity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.start();
    }


    private void start(){
        String isRestart = CacheUtils.getString( this,"isRestart" );
        // Only a flag that is non-empty and not "0" counts as a restart; null, "" and "0" all take
        // the normal path.
        if(isRestart != null && isRestart.length() != 0 && !isRestart.equals("0")){
            initSdk();
            enterGameActivity();
            // The reset happens after the game starts, so only the next launch takes the normal
            // path again.
            CacheUtils.saveString( this,"isRestart" ,"0");
        }else{
            this.initSdk();
            this.enterNextActivity();
        }

    }

    private void initSdk(){
        MasterConfig config = new MasterConfig();
        config.setLandscape( true );
        config.setDebug( false );
        MasterSDK.getInstance().initApplication( this, config );
    }

    private void enterNextActivity(){
        MasterSDK masterSDK = MasterSDK.getInstance();
        // If no SDK instance is returned, no activity is started and this one is not finished.
        if(masterSDK != null){
            // Compared ignoring case, so "YSDK" also leads to the health notice; any other channel
            // shows the splash screen.
            if("Ysdk".equalsIgnoreCase( masterSDK.getChannelName() )){
                enterHealthyActivity();
            }else{
                this.enterSplashActivity();
            }
        }
    }

    private void enterSplashActivity(){
        Intent intent = new Intent( this,SplashActivity.class );
        startActivity( intent );
        this.finish();
    }

    private void enterGameActivity(){
        startActivity(new Intent(InitActivity.this,
                Herosgame.class));
        InitActivity.this.finish();
    }

    private void enterHealthyActivity(){
        Intent intent = new Intent( this,HealthyActivity.class );
        startActivity( intent );
        this.finish();
    }
}
