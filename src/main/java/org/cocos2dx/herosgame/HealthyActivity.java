/*
 * Shows the healthy-play notice layout and posts one delayed task on the main looper; after 3000
 * ms that task starts Herosgame and finishes this activity, and onDestroy empties the handler's
 * queue so the task cannot run after the activity is gone.
 */
package org.cocos2dx.herosgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennotro.blbct.R;

/*
 * 健康游戏相关提示界面
 * 三秒后自动进入游戏主界面
 */
public class HealthyActivity extends Activity {
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order of these two calls does not matter: the posted task runs on the main thread,
		// so it cannot start until onCreate has returned.
		delayEnterGame();
		drawImage();

	}

	private void drawImage() {
		this.setContentView(R.layout.healthy);
	}

	private void delayEnterGame() {

		handler = new Handler(Looper.getMainLooper());

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// 跳转到自己的游戏主界面
				 startActivity(new Intent(HealthyActivity.this,
				 Herosgame.class));
				HealthyActivity.this.finish();

			}
		}, 3000);

	}

	@Override
	protected void onDestroy() {
		// Leaving the notice, by Back or otherwise, cancels the pending start of the game.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
